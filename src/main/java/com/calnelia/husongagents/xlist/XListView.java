/*
 * Wraps ListView with a pull-down header and a footer that loads more on pull-up or tap.
 * onTouchEvent tracks raw Y between MOVE events and divides each step by OFFSET_RADIO. At the top
 * it grows the header's visible height, and at the bottom it grows the footer's bottom margin. On
 * release it starts a refresh or a load-more if the pull passed its threshold, then animates that
 * part back with a Scroller driven by mScrollBackRunnable. The list takes its own scroll callbacks
 * to record the total item count and forwards them to any outside listener. mPullRefreshing and
 * mPullLoading stay set until the caller calls stopRefresh or stopLoadMore.
 */
package com.calnelia.husongagents.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.calnelia.husongagents.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
* @Description: 下拉刷新、上拉（或点击底部）加载更多的ListView。头部是第一行，底部是最后一行。
* @ClassName: XListView
 */
public class XListView extends ListView implements OnScrollListener {

	/**
	 * -1 marks that no gesture is being tracked. The next event seeds the value.
	 */
	private float mLastY = -1; // 上次触摸的Y坐标
	private Scroller mScroller; // 用于回弹
	private OnScrollListener mScrollListener; // 外部设置的滚动监听

	// 刷新、加载更多的回调
	private IXListViewListener mListViewListener;
	// 回调时带回的列表标识
	private int mListViewId;

	// -- 头部
	private XListViewHeader mHeaderView;
	// 头部内容，用于计算头部高度；不能下拉刷新时隐藏
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	/**
	 * Taken from the header content's layout height. Pulling beyond it arms a refresh, and during
	 * a refresh the header rests at this height.
	 */
	private int mHeaderViewHeight; // 头部内容高度
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false; // 是否正在刷新

	// -- 底部
	private XListViewFooter mFooterView;
	/**
	 * Defaults to false, so load-more stays off until setPullLoadEnable(true) is called.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	// 总行数，用于判断是否滚到底部
	private int mTotalItemCount;

	// 回弹的是头部还是底部
	private int mScrollBack;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	private final static int SCROLL_DURATION = 400; // 回弹时间
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过50px松开即加载更多
	/**
	 * For example, a 90px finger move changes the header by 90 / 1.8 = 50px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 拉动阻尼

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The Scroller only computes positions; mScrollBackRunnable applies them to the header or
		// footer.
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// XListView自己监听滚动，再转给外部的监听
		super.setOnScrollListener(this);

		// 初始化头部，作为第一行（不作为列表项点击）
		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_time);
		// The height is read from the layout params, which are available before any measurement.
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		// isSelectable false keeps the header out of item clicks and selection. Positions the list
		// reports still count it as row 0.
		addHeaderView(mHeaderView, null, false);

		// 初始化底部，在setAdapter时加为最后一行
		mFooterView = new XListViewFooter(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 保证底部是最后一行，只加一次
		if (mIsFooterReady == false) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		// The footer is added before super.setAdapter so the list wraps the adapter with it as the
		// last row.
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!mEnablePullRefresh) { // 不能刷新时隐藏头部内容
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否可以加载更多（上拉或点击底部）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			// Dropping the click listener stops taps on the hidden footer from loading more.
			mFooterView.setOnClickListener(null);
			// 只有一页时底部不显示分割线
			setFooterDividersEnabled(false);
		} else {
			// Re-enabling clears any pending load state and resets the footer text.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			setFooterDividersEnabled(true);
			// 上拉和点击底部都加载更多
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
		}
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		// This acts only while a refresh is running, so extra calls do nothing.
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			// With mPullRefreshing now false, resetHeaderHeight collapses the header fully to
			// zero.
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多，底部恢复为“查看更多”
	 */
	public void stopLoadMore() {
		if (mPullLoading == true) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 把头部的上次更新时间设为现在
	 */
	public void setRefreshTime() {
		// Shows month-day and 24-hour time. Locale.CHINA fixes the formatting regardless of the
		// device locale.
		mHeaderTimeView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date()));
	}

	private void updateHeaderHeight(float delta) {
		// delta is truncated to an int before it is added, so a damped move under 1px does not
		// grow the header.
		mHeaderView.setVisiableHeight((int) delta
				+ mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) { // 未刷新时，箭头随高度变化
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list pinned at the first row while the header grows, so the pull does not
		// scroll the items.
		setSelection(0); // 滚回顶部
	}

	/**
	 * 回弹头部
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) // 不可见
			return;
		// 正在刷新且头部没有完全显示，不处理
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0; // 默认收起
		// 正在刷新，回弹到刚好显示整个头部
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Animates the height from its current value to finalHeight. For example, 180 during a
		// refresh with a 60px header animates by -120 down to 60.
		mScroller.startScroll(0, height, 0, finalHeight - height,
				SCROLL_DURATION);
		// Removing a pending runnable first keeps only one animation loop running.
		removeCallbacks(mScrollBackRunnable);
		postOnAnimation(mScrollBackRunnable);
	}

	private void updateFooterHeight(float delta) {
		// The footer's stretch is stored as its content's bottom margin.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) { // 高度足够时松开加载更多
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		// setBottomMargin ignores negative values, so a push below zero leaves the last
		// non-negative margin in place.
		mFooterView.setBottomMargin(height);
	}

	/**
	 * 回弹底部
	 */
	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Unlike the header, the footer always springs back to zero, even while loading.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
					SCROLL_DURATION);
			removeCallbacks(mScrollBackRunnable);
			postOnAnimation(mScrollBackRunnable);
		}
	}

	/**
	 * 底部显示“正在加载...”，直到 stopLoadMore
	 */
	public void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
	}

	/**
	 * 上拉或点击底部：显示正在加载，并回调onLoadMore
	 */
	private void loadMore() {
		startLoadMore();
		if (mListViewListener != null) {
			// The id passed to setXListViewListener lets one listener serve several lists.
			mListViewListener.onLoadMore(mListViewId);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY when no DOWN has been seen since the last reset, so the first MOVE yields a
		// delta of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is unaffected by this view's own header resizing, which keeps the
			// deltas steady.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes priority when both ends are visible, as with a short list.
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部，头部已显示或向下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部，底部已拉起或向上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Every other action, including UP and CANCEL, ends the gesture.
			mLastY = -1; // 重置
			if (getFirstVisiblePosition() == 0) {
				// 下拉足够则刷新
				if (mEnablePullRefresh
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					// The flag is set before onRefresh, so a listener that calls stopRefresh
					// synchronously finds it set.
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh(mListViewId);
					}
				}
				// This also runs when a refresh has just started. With mPullRefreshing set, the
				// header springs back to its full height instead of zero.
				resetHeaderHeight();
			}
			// mTotalItemCount comes from onScroll and counts the header and footer rows, so this
			// test means the footer row is on screen.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// 上拉足够则加载更多
				if (mEnablePullLoad
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA
						&& !mPullLoading) {
					loadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event still reaches ListView, so normal scrolling and item clicks happen.
		return super.onTouchEvent(ev);
	}

	/**
	 * 每帧按Scroller的位置回弹头部或底部，直到回弹结束
	 */
	private final Runnable mScrollBackRunnable = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the animation has finished, which ends the
			// repost loop.
			if (mScroller.computeScrollOffset()) {
				if (mScrollBack == SCROLLBACK_HEADER) {
					mHeaderView.setVisiableHeight(mScroller.getCurrY());
				} else {
					mFooterView.setBottomMargin(mScroller.getCurrY());
				}
				postOnAnimation(this);
			}
		}
	};

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The outside listener is stored here instead of replacing this list's own listener, which
		// was registered in initWithContext.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 记下总行数，用于判断是否滚到底部
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * 设置刷新、加载更多的监听
	 * 
	 * @param l
	 * @param id
	 *            回调时带回的列表标识
	 */
	public void setXListViewListener(IXListViewListener l, int id) {
		mListViewListener = l;
		mListViewId = id;
	}

	/**
	 * 实现此接口以得到刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh(int id);

		public void onLoadMore(int id);
	}
}
