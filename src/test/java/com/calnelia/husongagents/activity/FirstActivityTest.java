/*
 * Covers the launch screen. It checks the device code stored in the HuSong preferences and the
 * timed jump, which goes to the guide on the first run and to the main tabs afterwards. It also
 * checks how a location result taken from system properties fills the BaseActivity statics.
 * nextStarted polls because the jump comes from a timer thread. The @After method clears the
 * properties so later tests do not inherit a location.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.tabhost.HuIndexTabActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J01 启动页：登记设备码，2 秒后首次进入引导页、以后进入首页；J04 启动时定位填入经纬度、城市和地址
 */
public class FirstActivityTest extends AppTest {

	/** 等计时器线程里的跳转：打开下一页并关闭启动页 */
	static Intent nextStarted(final FirstActivity activity) throws Exception {
		// Both conditions must hold: the splash is finishing and an intent is recorded. peek
		// leaves the intent in place for the get that follows.
		idleUntil(() -> activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void registersDeviceThenGuideOnFirstRunAndMainTabsAfter() throws Exception {
		FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
		settle();
		// With an empty default, an unwritten key fails the length check.
		String code = activity.getSharedPreferences("HuSong", Context.MODE_PRIVATE).getString("devicenumber", "");
		assertTrue(code.length() > 0);
		assertEquals(code, activity.devicenumber);
		// On a first run the jump goes to ShowActivity.
		assertEquals(ShowActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

		// cityName is set before the second launch because the main-tabs intent carries it as the
		// cityName extra.
		BaseActivity.cityName = "上海市";
		// The second launch relies on the preference state the first launch left behind, so it is
		// no longer a first run.
		FirstActivity again = Robolectric.setupActivity(FirstActivity.class);
		Intent tabs = nextStarted(again);
		assertEquals(HuIndexTabActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals("上海市", tabs.getStringExtra("cityName"));
	}

	@Test
	public void locationAtStartFillsPositionCityAndAddress() {
		// All four properties are set before the main looper is drained, so the queued location
		// callback reads them.
		System.setProperty("husong.location.lat", "31.2304");
		System.setProperty("husong.location.lng", "121.4737");
		System.setProperty("husong.location.city", "上海市");
		System.setProperty("husong.location.address", "上海市黄浦区南京东路");
		// Clearing cityName first proves that the location callback, not an earlier test, filled
		// it in.
		BaseActivity.cityName = null;
		// 应用启动时定位客户端已把结果排进主线程
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.2304, BaseActivity.latitude, 1e-9);
		assertEquals(121.4737, BaseActivity.longitude, 1e-9);
		assertEquals("上海市", BaseActivity.location_cityName);
		assertEquals("上海市黄浦区南京东路", BaseActivity.address);
		assertEquals("上海市", BaseActivity.cityName);
	}

	@After
	public void clearLocation() {
		// All four keys are cleared, matching the ones set in the location test.
		for (String key : new String[] { "lat", "lng", "city", "address" }) {
			System.clearProperty("husong.location." + key);
		}
	}
}
