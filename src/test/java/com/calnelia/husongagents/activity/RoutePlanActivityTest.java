/*
 * Drives the route-plan screen with a fixed start address and steps through the route with the
 * previous and next buttons. After each press it checks the map's focused step and the latest
 * toast. open builds the activity from an intent carrying both addresses and then drains the main
 * looper. A second case passes no destination and expects the no-route toast.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.mapapi.map.MapView;
import com.calnelia.husongagents.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J17 路线规划：两地之间的路线，上一步/下一步
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanActivityTest {

	private RoutePlanActivity open(String toAddress) {
		// Static city fields are set before building, so the screen reads 北京市 whatever an earlier
		// test left there.
		BaseActivity.location_cityName = "北京市";
		BaseActivity.cityName = "北京市";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class)
				.putExtra("myAddress", "东城区东四十条12号").putExtra("toAddress", toAddress);
		RoutePlanActivity activity = Robolectric.buildActivity(RoutePlanActivity.class, intent).setup().get();
		// Idling the main looper runs queued work, such as delivering the route, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void routeStepsForwardAndBack() {
		RoutePlanActivity activity = open("朝阳区建国路88号");
		MapView map = (MapView) activity.findViewById(R.id.map);
		// Pressing previous before any step is chosen shows no toast at all.
		activity.findViewById(R.id.pre).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.next).performClick();
		assertEquals(0, map.getFocus());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("从 东城区东四十条12号 出发"));
		// The first next press lands on step 0, and three more end at 2 rather than 3, so next on
		// the last step keeps the focus there.
		activity.findViewById(R.id.next).performClick();
		activity.findViewById(R.id.next).performClick();
		activity.findViewById(R.id.next).performClick();
		assertEquals(2, map.getFocus());
		assertEquals("到达 朝阳区建国路88号", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.pre).performClick();
		assertEquals(1, map.getFocus());
		assertTrue(ShadowToast.getTextOfLatestToast().matches("向[东西]转，行驶\\d+米"));
	}

	@Test
	public void missingAddressFindsNoRoute() {
		RoutePlanActivity activity = open(null);
		assertEquals("抱歉，未找到路线", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.next).performClick();
		// With no route, next leaves the focus at -1 instead of moving to a step.
		assertEquals(-1, ((MapView) activity.findViewById(R.id.map)).getFocus());
	}
}
