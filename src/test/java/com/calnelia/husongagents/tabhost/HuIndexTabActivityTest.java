/*
 * Checks the main tab screen: the location label, the three tabs with their labels and target
 * activities, and a change of city. The nearby screen is started on its own, then the location
 * label opens the city list for result. Picking the second grid item returns a result that the
 * test hands to the tab screen. The tab screen then updates BaseActivity.cityName and the label.
 * After settle the nearby count changes, showing the nearby list reloaded for the new city.
 */
package com.calnelia.husongagents.tabhost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.activity.BaseActivity;
import com.calnelia.husongagents.activity.CityListActivity;
import com.calnelia.husongagents.activity.HuNearActivity;
import com.calnelia.husongagents.activity.HuTaskActivity;
import com.calnelia.husongagents.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

/**
 * J03 首页：三个标签；城市选择返回后城市改变，附近列表收到广播按新城市重新加载
 */
public class HuIndexTabActivityTest extends AppTest {

	@Test
	public void tabsAndCityChangeReloadsNearbyList() {
		BaseActivity.location_cityName = "北京市";
		// 新进程里附近页面首次显示时加载（静态标志在测试之间保留）
		HuNearActivity.is_refresh = true;
		Intent start = new Intent(context(), HuIndexTabActivity.class).putExtra("cityName", "北京市");
		HuIndexTabActivity tabs = Robolectric.buildActivity(HuIndexTabActivity.class, start).setup().get();
		TextView location = (TextView) tabs.findViewById(R.id.location);
		// The label drops the trailing 市, so 北京市 shows as 北京.
		assertEquals("北京", location.getText().toString());
		TabHost tabHost = tabs.getTabHost();
		assertTab(tabHost, "near", "附近", HuNearActivity.class);
		assertTab(tabHost, "task", "任务", HuTaskActivity.class);
		assertTab(tabHost, "mine", "我的", UserInfoActivity.class);

		// 附近标签的页面（TabHost 不启动它，自己启动）
		HuNearActivity near = Robolectric.setupActivity(HuNearActivity.class);
		settle();
		TextView count = (TextView) near.findViewById(R.id.person_num);
		// 14 is the nearby count after the first load for 北京市.
		assertEquals("14", count.getText().toString());

		// 点城市进入城市列表，选上海返回
		location.performClick();
		Intent pick = shadowOf(tabs).getNextStartedActivityForResult().intent;
		assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
		// The current city reaches the city list in the "city" extra.
		assertEquals("北京市", pick.getStringExtra("city"));
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
		settle();
		// The grid sits inside the list view, so it is found through city_listview.
		GridView grid = (GridView) cities.findViewById(R.id.city_listview).findViewById(R.id.city_gridview);
		// Position 1 is the second city, which the later checks show to be 上海市.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The city list's own result code and intent are handed back unchanged.
		shadowOf(tabs).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("上海市", BaseActivity.cityName);
		assertEquals("上海", location.getText().toString());
		settle();
		// The count on the same nearby screen goes from 14 to 3 only after settle lets the queued
		// reload run.
		assertEquals("3", count.getText().toString());
	}

	/** 标签的文字和它打开的页面 */
	private static void assertTab(TabHost tabHost, String tag, String text, Class<?> cls) {
		// Looks the tab up by tag through Robolectric shadows; the casts need a TextView indicator
		// and intent content.
		ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabHost).getSpecByTag(tag));
		assertEquals(text, ((TextView) spec.getIndicatorAsView()).getText().toString());
		assertEquals(cls.getName(), spec.getContentAsIntent().getComponent().getClassName());
	}
}
