/*
 * Tests the notice list and the unread badge. The helpers read rows past the header, count only
 * the wrapped adapter, and load more by clicking the last view, which is the footer. push() sends
 * a message-received broadcast addressed to the app package and drains the main looper, so each
 * message raises the badge on the user info screen. Opening the notices, then pausing and resuming
 * that screen, clears the badge. Paging, refresh after the last page and the empty view are
 * covered too.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.xlist.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

/**
 * J30 通知列表；推送消息使“我的”页面的角标加一，打开通知后清零
 */
public class HuNewsActivityTest extends AppTest {

	/** 列表里第 i 条通知的内容 */
	static String row(XListView list, int i) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The header count is added so i counts data rows only.
		View row = adapter.getView(adapter.getHeadersCount() + i, null, list);
		return ((TextView) row.findViewById(R.id.news_content)).getText().toString();
	}

	static int rows(XListView list) {
		// This counts the wrapped adapter, so the header and footer are not counted.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** 点列表底部的“查看更多” */
	static void loadMore(XListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the last position. settle() waits for the next page request to finish.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		settle();
	}

	private void push(String message) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// The package category lets the app's own receiver match the broadcast. The extra carries
		// coordinates as JSON.
		intent.addCategory(context().getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"lng\":116.40,\"lat\":39.91}");
		context().sendBroadcast(intent);
		// The receiver's work is posted to the main thread and runs only when the looper is
		// drained.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushRaisesBadgeAndNoticesListNewestFirst() {
		login(PHONE, PASSWORD);
		ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity me = controller.get();
		settle();
		TextView badge = (TextView) me.findViewById(R.id.news_number);
		assertEquals(View.GONE, badge.getVisibility());
		push("您有新的呼单");
		push("雇主已确认");
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());

		me.findViewById(R.id.news_layout).performClick();
		// The user screen is paused here so the later resume mimics coming back from the notices,
		// where the badge is read again.
		controller.pause();
		HuNewsActivity news = Robolectric.buildActivity(HuNewsActivity.class,
				shadowOf(me).getNextStartedActivity()).setup().get();
		settle();
		XListView list = (XListView) news.findViewById(R.id.employer_listview);
		// 经纪人 1 的 11 条普通通知，新的在前，每页 10 条
		assertEquals(10, rows(list));
		assertEquals("夏季高温，送货请注意防暑。", row(list, 0));
		assertEquals("雇主王先生申请取消呼单2006，请在呼单详情中处理。", row(list, 1));
		loadMore(list);
		// The eleventh notice arrives as the only row of page two. The next loadMore adds nothing.
		assertEquals(11, rows(list));
		assertEquals("呼送经纪人平台正式上线，欢迎大家踊跃抢单！", row(list, 10));
		loadMore(list);
		assertEquals(11, rows(list));

		news.finish();
		// Resuming after the notices close makes the screen recount, and the badge hides at zero.
		controller.resume();
		settle();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void refreshAfterLastPageLoadsMoreAgain() {
		login(PHONE, PASSWORD);
		HuNewsActivity news = Robolectric.setupActivity(HuNewsActivity.class);
		settle();
		XListView list = (XListView) news.findViewById(R.id.employer_listview);
		loadMore(list);
		loadMore(list);
		// Refreshing resets paging, so load more works again: 10 rows, then 11.
		news.onRefresh(1);
		settle();
		assertEquals(10, rows(list));
		loadMore(list);
		assertEquals(11, rows(list));
	}

	@Test
	public void noNoticesShowsEmptyView() throws Exception {
		JsonObject seed = seed();
		// The notices array is replaced with an empty one before the server starts, so the list
		// has no rows.
		seed.add("notices", new JsonArray());
		startServer(seed);
		login(PHONE, PASSWORD);
		HuNewsActivity news = Robolectric.setupActivity(HuNewsActivity.class);
		settle();
		assertEquals(View.GONE, news.findViewById(R.id.employer_listview).getVisibility());
		assertEquals(View.VISIBLE, news.findViewById(R.id.empty_layout).getVisibility());
	}
}
