/*
 * The footer row of XListView, built from an inflated layout. Its content view's bottom margin
 * stores how far the footer has been pulled, and its height switches between 0 and WRAP_CONTENT to
 * hide or show the footer. setState swaps the hint text and the progress visibility among the
 * normal, ready and loading states. initView runs in each constructor because every other method
 * uses mContentView.
 */
package com.calnelia.husongagents.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelia.husongagents.R;

/**
 * 
* @Description: XListView的底部（加载更多）
* @ClassName: XListViewFooter
 */
public class XListViewFooter extends LinearLayout {
	/** 查看更多 */
	public final static int STATE_NORMAL = 0;
	/** 松开载入更多 */
	public final static int STATE_READY = 1;
	/** 正在加载 */
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setState(int state) {
		if (state == STATE_READY) {
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			// The loading state uses the header's loading string resource.
			mHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			// Any unknown state value falls back to the normal look.
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setBottomMargin(int height) {
		// Negative margins are ignored, leaving the previous value in place.
		if (height < 0)
			return;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView
				.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView
				.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 隐藏底部（高度为0）
	 */
	public void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView
				.getLayoutParams();
		// Only the content's height becomes 0; the footer row stays in the list and still counts
		// toward item positions.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * 显示底部
	 */
	public void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView
				.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

	private void initView(Context context) {
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		// The params are set after addView, replacing the defaults with full width and
		// wrap-content height.
		moreView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview);
	}

}
