/*
 * Checks two full-screen image pagers: ImagesActivity, opened by tapping a picture in a
 * nearby-orders row, and PhotoActivity, built from an array of Photo objects. Both keep a
 * "current/total" counter that follows the ViewPager's page. The open, row and indexOf helpers
 * come from HuNearActivityTest.
 */
package com.calnelia.husongagents.activity;

import static com.calnelia.husongagents.activity.HuNearActivityTest.indexOf;
import static com.calnelia.husongagents.activity.HuNearActivityTest.open;
import static com.calnelia.husongagents.activity.HuNearActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.Photo;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J21 看大图：ImagesActivity（网址列表）与 PhotoActivity（Photo 数组），翻页显示“第几张/共几张”
 */
public class ImagesActivityTest extends AppTest {

	private static String count(Activity a) {
		return ((TextView) a.findViewById(R.id.count)).getText().toString();
	}

	@Test
	public void rowPictureOpensImagesThatPageWithCounter() {
		HuNearActivity near = open("北京市");
		LinearLayout pics = (LinearLayout) row(near, indexOf(near, 1007)).findViewById(R.id.image_lauoyt);
		// Tapping the second picture (child 1) opens the pager on index 1, so the counter reads
		// "2/2".
		pics.getChildAt(1).performClick();
		Intent intent = shadowOf(near).getNextStartedActivity();
		ImagesActivity a = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals("2/2", count(a));
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		// The counter is one-based: page index 0 reads "1/2".
		assertEquals("1/2", count(a));
		// 点图片关闭
		pager.getChildAt(0).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void photoActivityPagesThroughPhotos() {
		Photo[] photos = new Photo[3];
		for (int i = 0; i < photos.length; i++) {
			photos[i] = new Photo();
			// Each photo points at an image file served by the test server.
			photos[i].Path = server.address() + "/files/train_" + (i + 1) + ".png";
		}
		Intent intent = new Intent(context(), PhotoActivity.class).putExtra("Photos", photos);
		PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals("1/3", count(a));
		// Jumping ahead and then back shows that the counter follows every page change, not just
		// the next page.
		pager.setCurrentItem(2);
		assertEquals("3/3", count(a));
		pager.setCurrentItem(1);
		assertEquals("2/3", count(a));
	}
}
