/*
 * Pull-to-refresh header for XListView. It wraps an inflated layout in a container whose
 * layout-params height is the header's visible height. That height starts at 0 and changes only
 * through setVisiableHeight. setState moves the header between normal, ready and refreshing: it
 * shows either the arrow or the progress bar, turns the arrow up or back down, and sets the hint
 * text. Because getVisiableHeight reads the same layout params, it returns the last height set
 * even before a layout pass has run.
 */
package com.calnelia.husongagents.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnelia.husongagents.R;

/**
 * 
* @Description: XListView的头部（下拉刷新）
* @ClassName: XListViewHeader
 */
public class XListViewHeader extends LinearLayout {
	/**
	 * Holds every child view; its LinearLayout.LayoutParams height is the header's visible height.
	 */
	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * The state last applied; setState compares against it to skip repeated calls and to choose
	 * the arrow animation for the transition.
	 */
	private int mState = STATE_NORMAL;

	/**
	 * mRotateUpAnim flips the arrow to -180 degrees and mRotateDownAnim turns it back to 0.
	 */
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	private final int ROTATE_ANIM_DURATION = 180;

	/** 下拉刷新 */
	public final static int STATE_NORMAL = 0;
	/** 松开刷新数据 */
	public final static int STATE_READY = 1;
	/** 正在加载 */
	public final static int STATE_REFRESHING = 2;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The container is added before the findViewById lookups, because those lookups search this
	 * view's children and would return null otherwise.
	 */
	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		// The layout is inflated with a null parent, so its size comes only from lp, whose height
		// of 0 keeps the header hidden at first.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(mContainer, lp);
		// Bottom gravity keeps the content pinned to the bottom edge while the container grows
		// from 0.
		setGravity(Gravity.BOTTOM);

		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		// The rotation pivots on the arrow's centre (0.5, 0.5 of its own size); fillAfter leaves
		// the arrow flipped once the animation ends.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {
		// The early return stops the rotation from restarting each time a drag repeats the current
		// state.
		if (state == mState)
			return;

		if (state == STATE_REFRESHING) { // 显示进度
			// clearAnimation is needed because fillAfter would otherwise keep the arrow's rotated
			// transform.
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else { // 显示箭头图片
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// The arrow turns back down only when leaving ready; going from normal to normal
			// returns early, so nothing animates.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			// Clearing first makes the up rotation start from 0 degrees even if the down rotation
			// is still running.
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mRotateUpAnim);
			mHintTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		// An unknown state still shows the arrow and is stored in mState, but the hint text stays
		// as it was.
		default:
			break;
		}

		// mState is updated last because the switch above reads the previous state to pick the
		// animation.
		mState = state;
	}

	/**
	 * 设置头部可见的高度
	 */
	public void setVisiableHeight(int height) {
		// A negative height is clamped, e.g. a drag that gives -15 sets the height to 0 and hides
		// the header.
		if (height < 0)
			height = 0;
		// The cast holds because initView added the container to this LinearLayout with
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * 头部可见的高度（布局前取设置的高度）
	 */
	public int getVisiableHeight() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		// This is the requested height from the layout params, not a measured height.
		return lp.height;
	}

}
