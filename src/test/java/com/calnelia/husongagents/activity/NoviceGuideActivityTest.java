/*
 * Pages through the five guide pictures using the Robolectric runner directly, with no test
 * server. For each page it checks the page's background image, the focused dot, and that the
 * action button is visible only on the last page. Clicking that button starts HuIndexTabActivity
 * and finishes the guide.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.tabhost.HuIndexTabActivity;
import com.calnelia.husongagents.view.photoview.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J28 新手指南：五张图片分页，最后一页的按钮进入主页
 */
@RunWith(RobolectricTestRunner.class)
public class NoviceGuideActivityTest {

	@Test
	public void pagesThroughFivePicturesAndButtonOpensMainTabs() {
		NoviceGuideActivity a = Robolectric.setupActivity(NoviceGuideActivity.class);
		HackyViewPager pager = (HackyViewPager) a.findViewById(R.id.view_pager);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.pointGroup);
		View action = a.findViewById(R.id.action);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());
		assertEquals(View.GONE, action.getVisibility());
		int[] pictures = { R.drawable.icon_guide1, R.drawable.icon_guide2, R.drawable.icon_guide3,
				R.drawable.icon_guide4, R.drawable.icon_guide5 };
		for (int i = 0; i < pictures.length; i++) {
			pager.setCurrentItem(i);
			assertEquals(i, pager.getCurrentItem());
			// instantiateItem returns the page view for position i, so its background can be
			// checked.
			View page = (View) pager.getAdapter().instantiateItem(pager, i);
			assertEquals(pictures[i], shadowOf(page.getBackground()).getCreatedFromResId());
			assertEquals(R.drawable.dot_focused,
					shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
			// The action button appears only on the fifth page (index 4).
			assertEquals(i == 4 ? View.VISIBLE : View.GONE, action.getVisibility());
		}
		action.performClick();
		assertEquals(HuIndexTabActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
