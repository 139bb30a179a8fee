/*
 * A ViewPager that asks its parent chain not to intercept on every touch event it receives. An
 * enclosing list or ScrollView therefore cannot take over a swipe once it has started on the
 * pager.
 */
package com.calnelia.husongagents.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 
* @Description: 嵌在ListView、ScrollView中的ViewPager：按住翻页时不让外层拦截滑动
* @ClassName: DecoratorViewPager
 */
public class DecoratorViewPager extends ViewPager {

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (parent != null) {
			// 外层不拦截，滑动交给ViewPager
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

}
