/*
 * Builds a paged view with one indicator dot per data item, and shows an action view when the last
 * dot is selected. The constructors store the pager, the dot container, the action view, the data
 * and the child factory, then call init. init creates the dots and gives the data to a
 * ViewPagerAdapter. With two or more items, GuidePageChangeListener recolors the dots on each page
 * change and keeps the shared what counter on the current page. ScrollTask posts that counter to
 * viewHandler while isContinue is true, and TouchListener clears the flag during a touch.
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
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.ViewPagerAdapter;
import com.calnelia.husongagents.util.PixelUtil;
import com.calnelia.husongagents.view.photoview.HackyViewPager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 分页切换与指示点，最后一页时显示操作按钮
 * 
 */
public class ViewPagerShow<T> {
	/* 装点的容器 */
	private LinearLayout pointGroup;

	/* 列表滑动控件 */
	private HackyViewPager viewPager;

	/* 存放列表的数据 */
	private List<T> os = null;

	/* 上下文 */
	private Context content = null;

	/* 选择的点 */
	private int selectPoint = R.drawable.dot_focused;

	/* 不选择的点 */
	private int notSelectPoint = R.drawable.dot_normal;

	/* 是否继续执行 */
	private boolean isContinue = true;

	/**
	 * One dot per item of os, in page order; filled in by init.
	 */
	private ImageView[] pointViews;

	/**
	 * Visible only while the last dot is selected; GuidePageChangeListener switches it.
	 */
	private TextView action;

	private ViewPagerAdapter.ViewPagerChild<T> viewPagerChild;

	/* 当前页序号 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * Receives the page index that ScrollTask posts as each message's what code.
	 */
	private final Handler viewHandler = new HandlerExtension<T>(this);

	private static final class HandlerExtension<T> extends Handler {
		private ViewPagerShow<T> parent;

		public HandlerExtension(ViewPagerShow<T> parent) {
		}

		@Override
		public void handleMessage(Message msg) {

		}

	}

	/**
	 * 监听滑动处理事件
	 * 
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps the shared counter on the page the user swiped to, so the next ScrollTask run
			// posts this index.
			what.getAndSet(pos);

			// Maps the page to a dot. This listener is only attached with two or more items, so
			// the length is never zero here. For example, 3 dots and pos 5 give mod 2.
			int mod = pos % pointViews.length;

			for (int i = 0; i < pointViews.length; i++) {
				if (mod != i) {
					pointViews[i].setImageResource(notSelectPoint);
				} else {
					pointViews[i].setImageResource(selectPoint);
				}
				
				// Only the last dot reveals the action view: with 3 items, pos 2 gives mod 2,
				// which equals length - 1. Every other page hides it.
				if(mod == pointViews.length -1){
					action.setVisibility(View.VISIBLE);
				}else{
					action.setVisibility(View.GONE);
				}
				
				
			}

		}

	}

	/**
	 * 滑动列表
	 * 
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Locks on viewPager so that reading and incrementing what form one step against other
			// code locked on the same object.
			synchronized (viewPager) {
				// TouchListener clears this flag while the pager is being touched, so nothing is
				// posted during a drag.
				if (isContinue) {
					// 发送消息到Handler
					viewHandler.sendEmptyMessage(what.get());
					// 使what线程安全
					what.incrementAndGet();
				}
			}
		}

	}

	/**
	 * 事件监听
	 * 
	 */
	private final class TouchListener implements View.OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down and move pause posting; up and any other action, including cancel, resume it.
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				isContinue = false;
				break;
			case MotionEvent.ACTION_DOWN:
				isContinue = false;
				break;
			case MotionEvent.ACTION_UP:
				isContinue = true;
				break;
			default:
				isContinue = true;
				break;
			}

			// Returns false so the pager still receives the event and performs the swipe itself.
			return false;

		}

	}

	/**
	 * The list's size fixes the number of dots; the list also feeds the adapter.
	 */
	public ViewPagerShow(HackyViewPager viewPager, LinearLayout pointGroup, TextView action,
			Context content, List<T> os,
			ViewPagerAdapter.ViewPagerChild<T> viewPagerChild) {
		this.viewPager = viewPager;
		this.pointGroup = pointGroup;
		this.content = content;
		this.os = os;
		this.viewPagerChild = viewPagerChild;
		this.action = action;
		init();
	}

	public ViewPagerShow(HackyViewPager viewPager, LinearLayout pointGroup,TextView action,
			Context content, T[] os,
			ViewPagerAdapter.ViewPagerChild<T> viewPagerChild) {
		this.viewPager = viewPager;
		this.pointGroup = pointGroup;
		this.content = content;
		// Arrays.asList gives a fixed-size list backed by the array, so the array's length sets
		// the dot count.
		this.os = Arrays.asList(os);
		this.viewPagerChild = viewPagerChild;
		this.action =action;
		init();
	}

	/**
	 * 图片处理
	 */
	private void init() {
		// 弄出底下的小点
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				PixelUtil.dp2px(8), PixelUtil.dp2px(8));
		// 设置边距
		layout.setMargins(PixelUtil.dp2px(3), 0, PixelUtil.dp2px(3), 0);

		// The array length matches os.size(), so dot i stands for item i.
		pointViews = new ImageView[os.size()];
		for (int i = 0; i < os.size(); i++) {
			ImageView imageView = new ImageView(content);

			// Every dot shares one 8dp square params object with 3dp left and right margins.
			imageView.setLayoutParams(layout);
			// Page 0 is shown first, so only its dot starts out focused.
			if (i == 0) {
				imageView.setImageResource(selectPoint);
			} else {
				imageView.setImageResource(notSelectPoint);
			}

			pointGroup.addView(imageView);
			pointViews[i] = imageView;
		}
		ViewPagerAdapter<T> viewPagerAdapter = new ViewPagerAdapter<T>(os,
				content, this.viewPagerChild);
		viewPager.setAdapter(viewPagerAdapter);

		// With zero or one item no listener is set, so the dots and the action view keep their
		// initial state and the modulo in onPageSelected never runs with a zero length.
		if (os.size() > 1) {
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		}
	}

}
