/*
 * Runs an image carousel on a DecoratorViewPager. It adds one dot per item to pointGroup, builds
 * the adapter, and, unless type is 3 or there is only one item, starts a timer that advances the
 * page every 3 seconds. The timer thread only posts page indexes to a Handler, which changes the
 * page on the thread that created this object. The counter what holds the next page: the timer
 * reads and increments it, and page selection resets it. Touch pauses advancing, and detaching
 * from the window stops the timer until the view is attached again.
 */
package com.calnelia.husongagents.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.ViewPagerAdapter;
import com.calnelia.husongagents.util.PixelUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 轮播图控件
 *
 * @param <T>
 */
public class ViewPagerProduce<T> {
	/**
	 * 是否继续轮播广告
	 */
	private boolean isContinue = true;	

	/**
	 * This is the next page index to post. It is atomic because both the timer thread and the UI
	 * thread update it.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * A Handler built without a Looper binds to the constructing thread, so this object must be
	 * created on a thread that has a Looper, normally the main thread.
	 */
	private final Handler viewHandler = new HandlerExtension<>(this);

	private DecoratorViewPager viewPager;

	private LinearLayout pointGroup;

	private Context content;

	private ViewPagerAdapter.ViewPagerChild<T> viewPagerChild;

	private List<T> os;

	private ImageView[] pointViews;
	
	private int type;
	
	private int selectPoint = R.drawable.dot_focused;
	
	private int notSelectPoint = R.drawable.dot_normal;
	
	/**
	 * 自动轮播的定时器
	 */
	private ScheduledExecutorService scheduledExecutorService;
	
	/**
	 * 构造方法
	 * 
	 * @param viewPager         轮播图控件本身
	 * @param pointGroup        分页下标
	 * @param content
	 * @param os                轮播图数据源
	 * @param type              为3时不自动轮播
	 * @param viewPagerChild    实现额外效果
	 */
	public ViewPagerProduce(DecoratorViewPager viewPager, LinearLayout pointGroup, Context content, List<T> os, int type, ViewPagerAdapter.ViewPagerChild<T> viewPagerChild){
		this.viewPager = viewPager;

		this.pointGroup = pointGroup;

		this.content = content;

		this.os = os;

		this.viewPagerChild = viewPagerChild;
		
		this.type = type;

		init();
	}
	
	/**
	 * type is left at 0 here, so the array form always auto-scrolls when there is more than one
	 * item.
	 */
	public ViewPagerProduce(DecoratorViewPager viewPager, LinearLayout pointGroup, Context content, T[] os, ViewPagerAdapter.ViewPagerChild<T> viewPagerChild){
		this.viewPager = viewPager;

		this.pointGroup = pointGroup;

		this.content = content;

		this.os = Arrays.asList(os) ;

		this.viewPagerChild = viewPagerChild;

		init();
	}

	private void init() {

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(PixelUtil.dp2px(5), PixelUtil.dp2px(5));

		layout.setMargins(PixelUtil.dp2px(3),0, PixelUtil.dp2px(3),0);
		
		// 保存广告图示图标
		pointViews = new ImageView[os.size()];

		// 设置小图标
		for (int i = 0; i < os.size(); i++) {

			ImageView imageView = new ImageView(content);

			imageView.setLayoutParams(layout);

			if(i==0){
				imageView.setImageResource(selectPoint);
			}else{
				imageView.setImageResource(notSelectPoint);
			}

			pointGroup.addView(imageView);

			pointViews[i] = imageView;

		}
		
		ViewPagerAdapter<T> viewPagerAdapter = new ViewPagerAdapter<>(os,content,viewPagerChild);

		viewPager.setAdapter(viewPagerAdapter);
		
		if(type == 3){
			 return;
		}else {
			if (os.size()>1) {
				// 设置当前值保证能上下滑动
				viewPager.setCurrentItem(pointViews.length * 300);
				what.getAndSet(pointViews.length * 300);

				// 设置监听器
				viewPager.setOnPageChangeListener(new GuidePageChangeListener());

				viewPager.setOnTouchListener(new TouchListener());

				viewPager.addOnAttachStateChangeListener(new AttachListener());

				// 设置定时
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

				// 每3秒切换一次
				if(type == 3){}else {
					// The first run fires at once and posts the current page, so the first visible
					// move comes after 3 seconds. Each run after that posts and then increments,
					// so every tick moves one page further.
					scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0, 3000, TimeUnit.MILLISECONDS);
				}

			}

		}

	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				if ( isContinue ) {
					viewHandler.sendEmptyMessage( what.get() );
					what.incrementAndGet();
				}
			}
		}
	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// This keeps the timer in step after a manual swipe, so auto-advance continues from
			// the page the user left.
			what.getAndSet(index);
			// Pages map to dots by modulo. For example, page 1201 with 4 dots lights dot 1.
			int pointIndex = index % pointViews.length;
			for (int i = 0; i < pointViews.length; i++) {
				if (pointIndex != i) {
					pointViews[i].setImageResource( notSelectPoint );
				} else {
					pointViews[i].setImageResource( selectPoint );
				}
			}
		}
	}

	private final class TouchListener implements View.OnTouchListener {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				// 按下时终止自动切换
				case MotionEvent.ACTION_DOWN:

				case MotionEvent.ACTION_MOVE:

					isContinue = false;//停止广告轮播

					break;
				// 松开继续广告轮播
				case MotionEvent.ACTION_UP:

					isContinue = true;

					break;
				default:

					// Any other action, such as cancel, also resumes advancing.
					isContinue = true;

					break;
			}
			// Returning false leaves the touch to the pager, so swiping still works.
			return false;
		}
	}

	/**
	 * 控件离开窗口（页面关闭）时停止定时线程，重新显示时再开始轮播
	 */
	private final class AttachListener implements View.OnAttachStateChangeListener {
		@Override
		public void onViewAttachedToWindow(View v) {
			// An executor that has been shut down cannot be restarted, so a new one is created
			// with the same 3 second schedule.
			if (scheduledExecutorService.isShutdown()) {
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 0, 3000, TimeUnit.MILLISECONDS);
			}
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			scheduledExecutorService.shutdown();
		}
	}

	private static final class HandlerExtension<T> extends Handler {

		private ViewPagerProduce<T> owner;

		public HandlerExtension(ViewPagerProduce<T> parent){
			owner = parent;
		}

		@Override
		public void handleMessage(Message msg) {
			owner.viewPager.setCurrentItem(msg.what);
		}
	}

}
