/*
 * Checks the first-run guide: three pages with three indicator dots, where only the last page's
 * picture opens the main tab screen. The test moves the pager to the last page and idles the main
 * looper. It then clicks every page but the last, checks nothing started, and finally clicks the
 * last one.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.tabhost.HuIndexTabActivity;
import com.calnelia.husongagents.view.photoview.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J02 首次引导：三页图片与指示点，最后一页进入主页
 */
@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

	@Test
	public void guidePagesThroughThreePicturesAndLastOpensMainTabs() {
		ShowActivity activity = Robolectric.setupActivity(ShowActivity.class);
		HackyViewPager pager = (HackyViewPager) activity.findViewById(R.id.view_pager);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.pointGroup);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());

		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		// Idling runs pending work so the pager has settled on page 2 before its children are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		// 前两页的图片点击后不跳转，最后一页的图片点击后进入主页
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pages are told apart by background resource, since a ViewPager's child order need
			// not match page order.
			if (shadowOf(page.getBackground()).getCreatedFromResId() == R.drawable.icon_show3) {
				last = page;
			} else {
				page.performClick();
			}
		}
		// Clicks on the first two pages started no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		last.performClick();
		assertEquals(HuIndexTabActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
