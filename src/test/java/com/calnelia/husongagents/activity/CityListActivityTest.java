/*
 * Tests the city list screen against the default seed. It checks the grid of open cities, the
 * letter-grouped list, the current city, the letter index bar and the result returned when an open
 * city is picked. Further cases use edited seeds (no cities, an extra open city), a missing
 * location, a stopped server, and removal of the letter overlay window when the screen is
 * destroyed.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.CityList;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * J38 城市列表：已开放城市格子、字母列表、当前城市、字母索引条；未开放城市有提示，选开放城市返回 1002 + cityName
 */
public class CityListActivityTest extends AppTest {

	private CityListActivity open(String city) {
		// The screen reads this static field, so it is set before the activity is built; the city
		// extra sets the title.
		BaseActivity.location_cityName = "北京市";
		Intent intent = new Intent(context(), CityListActivity.class).putExtra("city", city);
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	@Test
	public void showsCitiesAndReturnsAnOpenOne() {
		CityListActivity activity = open("上海市");
		assertEquals("开放城市-上海", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.city_listview);
		GridView grid = (GridView) list.findViewById(R.id.city_gridview);
		assertEquals("北京", ((TextView) list.findViewById(R.id.now_city_name)).getText().toString());
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("上海", ((TextView) grid.getChildAt(1).findViewById(R.id.city_name)).getText().toString());
		// One header row plus the twelve city rows of the default seed.
		assertEquals(1 + 12, list.getAdapter().getCount());

		// 字母索引条：按下 C，列表滚到 C 组的第一个城市
		View letters = activity.findViewById(R.id.cityLetterListView);
		// Touches the middle of the third of 26 equal bands, i.e. C. For example, a 520 px bar
		// gives y = 50, inside the 40–60 band.
		float y = letters.getHeight() * (2.5f / 26);
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Lets the scroll posted by the touch run before the first visible row is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("成都市", ((CityList) list.getItemAtPosition(list.getFirstVisiblePosition())).name);

		// 未开放的城市只提示
		int hangzhou = position(list, "杭州市");
		// Hangzhou is in the list but not open; it must only show a toast and leave the screen
		// running.
		list.performItemClick(list.getChildAt(0), hangzhou, hangzhou);
		assertEquals("对不起，该城市还未开放", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		int shenzhen = position(list, "深圳市");
		// A null view is passed, since only the position matters for the returned city.
		list.performItemClick(null, shenzhen, shenzhen);
		assertTrue(activity.isFinishing());
		assertEquals(1002, shadowOf(activity).getResultCode());
		assertEquals("深圳市", shadowOf(activity).getResultIntent().getStringExtra("cityName"));
	}

	@Test
	public void refusedListShowsServerMessage() throws Exception {
		// 后台还没有开放任何城市
		JsonObject seed = seed();
		// Replacing cities with an empty array makes the server report that no city is open; the
		// test expects its message as a toast and an empty list with no header.
		seed.add("cities", new JsonArray());
		startServer(seed);

		CityListActivity activity = open("北京市");
		assertEquals("暂无开放城市，敬请期待", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) activity.findViewById(R.id.city_listview)).getCount());
	}

	@Test
	public void openCityWithoutSuffixShowsWholeName() throws Exception {
		// Adds a fifth open city whose name has no 市 suffix. Unlike 上海市, shown as 上海, it must
		// appear unshortened.
		JsonObject city = new JsonObject();
		city.addProperty("opencityid", 99);
		city.addProperty("name", "神农架林区");
		city.addProperty("letter", "S");
		city.addProperty("openstatus", 1);
		JsonObject seed = seed();
		seed.getAsJsonArray("cities").add(city);
		startServer(seed);

		GridView grid = (GridView) open("北京市").findViewById(R.id.city_gridview);
		assertEquals(5, grid.getAdapter().getCount());
		// getView(4) is called on the adapter directly, so the check does not depend on which grid
		// cells have been laid out.
		assertEquals("神农架林区", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.city_name)).getText().toString());
	}

	@Test
	public void opensBeforeLocationArrives() {
		// With no location yet, the title is only the prefix and the list still loads all rows.
		BaseActivity.location_cityName = null;
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
		settle();
		assertEquals("开放城市-", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		assertEquals(1 + 12, ((ListView) activity.findViewById(R.id.city_listview)).getAdapter().getCount());
	}

	@Test
	public void lettersBeforeCitiesLoadDoNothing() {
		// With the server down the list stays empty, and a touch on the index bar must not scroll
		// or fail.
		server.stop();
		CityListActivity activity = open("北京市");
		View letters = activity.findViewById(R.id.cityLetterListView);
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * (2.5f / 26), 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) activity.findViewById(R.id.city_listview)).getCount());
	}

	@Test
	public void letterOverlayLeavesWindowWithScreen() {
		BaseActivity.location_cityName = "北京市";
		Intent intent = new Intent(context(), CityListActivity.class).putExtra("city", "北京市");
		ActivityController<CityListActivity> controller = Robolectric.buildActivity(CityListActivity.class, intent).setup();
		settle();
		// The letter hint is a TextView added to the window manager; there must be one while the
		// screen is alive and none after destroy.
		ShadowWindowManagerImpl windows = Shadow.extract(controller.get().getSystemService(Context.WINDOW_SERVICE));
		assertEquals(1, overlays(windows));
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, overlays(windows));
	}

	/** 窗口上的字母提示框个数 */
	private static int overlays(ShadowWindowManagerImpl windows) {
		int n = 0;
		for (View view : windows.getViews()) {
			n += view instanceof TextView ? 1 : 0;
		}
		return n;
	}

	private static int position(ListView list, String name) {
		// Starts after the header rows. Throws an AssertionError with the city name if the city is
		// missing, rather than returning a bad position.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			if (name.equals(((CityList) list.getItemAtPosition(i)).name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}
}
