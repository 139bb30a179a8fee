/*
 * A ViewPager whose onInterceptTouchEvent catches IllegalArgumentException. It logs the exception
 * through LogUtil and declines to intercept, so the error does not propagate out of the pager's
 * own touch handling.
 */
package com.calnelia.husongagents.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calnelia.husongagents.util.LogUtil;

/**
 * 
* @Description: 与PhotoView一起用的ViewPager：多指缩放时ViewPager会抛出IllegalArgumentException（pointerIndex out of range），这里吞掉
* @ClassName: HackyViewPager
 */
public class HackyViewPager extends ViewPager {

	private static final String TAG = "HackyViewPager";

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, "onInterceptTouchEvent", e);
			// Returning false leaves the event with the child, such as a zooming image.
			return false;
		}
	}

}
