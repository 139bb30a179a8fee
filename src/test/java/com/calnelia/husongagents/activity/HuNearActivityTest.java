/*
 * Exercises the nearby orders screen. open() puts a city and fixed coordinates into the
 * BaseActivity statics, sets is_refresh, starts the activity and settles. The other helpers read
 * the XListView, its wrapped HuNearAdapter, rendered rows, the footer and the latest dialog
 * prompt. The tests cover the first page and paging, error and empty cities, the type filter,
 * grabbing under three account states, the version update download and its failures, voice
 * playback, and the back press.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.HuNearAdapter;
import com.calnelia.husongagents.bean.OrderMap;
import com.calnelia.husongagents.xlist.XListView;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * J05 附近呼单，J06 类型筛选，J07 列表抢单，J09 版本检查，J22 语音播放，J39 返回提示
 */
public class HuNearActivityTest extends AppTest {

	/** 在某城市（定位在北京天安门附近）打开附近页 */
	static HuNearActivity open(String city) {
		// These statics live beyond a single activity, so open() sets all of them each time
		// instead of relying on a value left by an earlier step.
		BaseActivity.cityName = city;
		BaseActivity.latitude = 39.915;
		BaseActivity.longitude = 116.404;
		HuNearActivity.is_refresh = true;
		HuNearActivity a = Robolectric.setupActivity(HuNearActivity.class);
		settle();
		return a;
	}

	static XListView list(HuNearActivity a) {
		return (XListView) a.findViewById(R.id.hu_listview);
	}

	static HuNearAdapter adapter(HuNearActivity a) {
		return (HuNearAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	/** 列表第 i 条呼单那一行的视图（列表第 0 行是下拉刷新的头部） */
	static View row(HuNearActivity a, int i) {
		// getView is called on the header-wrapping adapter, so i + 1 skips the header at position
		// 0.
		return list(a).getAdapter().getView(i + 1, null, list(a));
	}

	static int indexOf(HuNearActivity a, int orderid) {
		// This is a linear scan by orderid. It returns -1 when the order is absent, which the
		// tests use to prove a grabbed order left the list.
		for (int i = 0; i < adapter(a).list.size(); i++) {
			if (adapter(a).list.get(i).orderid == orderid) return i;
		}
		return -1;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String prompt() {
		// This reads the newest dialog. If no dialog has been shown, getLatestDialog returns null
		// and this throws.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_title)).getText().toString();
	}

	private static View footer(HuNearActivity a) {
		ListAdapter la = list(a).getAdapter();
		// The last position of the wrapping adapter is the footer that follows the data rows.
		return la.getView(la.getCount() - 1, null, list(a));
	}

	@Test
	public void nearbyListShowsOrdersPagesAndRefreshes() {
		login(PHONE, PASSWORD);
		HuNearActivity a = open("北京市");
		// 北京 14 个待抢呼单里 1013 已被张师傅抢过
		assertEquals("13", text(a.getWindow().getDecorView(), R.id.person_num));
		// person_num shows the 13 open orders while the adapter holds only the first page of 10.
		assertEquals(10, adapter(a).getCount());
		View first = row(a, 0);
		assertEquals(1014, (int) adapter(a).list.get(0).orderid);
		assertEquals("王先生", text(first, R.id.username));
		assertEquals("14元", text(first, R.id.money_text));
		// The distance is digits followed by m or km, since the exact value depends on the
		// computed distance.
		assertTrue(text(first, R.id.location_text).matches("\\d+k?m"));
		assertEquals(R.drawable.song, shadowOf(first.findViewById(R.id.hu_type).getBackground()).getCreatedFromResId());
		assertEquals(adapter(a).list.get(0).descption, text(first, R.id.one_content));
		// 语音呼单显示播放图标，不显示文字
		View voice = row(a, indexOf(a, 1011));
		assertEquals(View.VISIBLE, voice.findViewById(R.id.speaking_img).getVisibility());
		assertEquals(View.GONE, voice.findViewById(R.id.one_content).getVisibility());
		// Order 1007 has two pictures, so its image row holds two child views.
		assertEquals(2, ((LinearLayout) row(a, indexOf(a, 1007)).findViewById(R.id.image_lauoyt)).getChildCount());

		// 点底部加载第二页（最后一页），之后不再加载更多
		footer(a).performClick();
		settle();
		assertEquals(13, adapter(a).getCount());
		assertEquals(1001, (int) adapter(a).list.get(12).orderid);
		// Once the last page is loaded, the footer loses its click listener. The refresh below
		// restores it.
		assertFalse(footer(a).hasOnClickListeners());
		// 下拉刷新回到第一页
		a.onRefresh(1);
		settle();
		assertEquals(10, adapter(a).getCount());
		assertTrue(footer(a).hasOnClickListeners());
	}

	@Test
	public void serverErrorShowsMessageAndCityWithoutOrdersShowsEmptyView() {
		HuNearActivity a = open("杭州市");
		// For a city the server rejects, its message appears as a toast and the adapter stays
		// empty.
		assertEquals("杭州市暂未开通呼送服务", ShadowToast.getTextOfLatestToast());
		assertEquals(0, adapter(a).getCount());

		a = open("深圳市");
		assertEquals("0", text(a.getWindow().getDecorView(), R.id.person_num));
		// A zero count swaps the list for the empty layout.
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_layout).getVisibility());
		assertEquals(View.GONE, list(a).getVisibility());
	}

	@Test
	public void typeFilterReloadsOnlyThatType() {
		HuNearActivity a = open("北京市");
		a.findViewById(R.id.select_layout).performClick();
		// The pick intent is kept so receiveResult below can answer the same request.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		HuNearSelectActivity select = Robolectric.buildActivity(HuNearSelectActivity.class, pick).setup().get();
		ListView types = (ListView) select.findViewById(R.id.select_listview);
		assertEquals(4, types.getAdapter().getCount());
		// Position 2 of the four types comes back as result code 1002 and yields only orders with
		// ordertypeid 2.
		types.performItemClick(null, 2, 2);
		assertEquals(1002, shadowOf(select).getResultCode());
		assertTrue(select.isFinishing());
		// The select screen's result intent is handed back to the nearby screen by hand.
		shadowOf(a).receiveResult(pick, 1002, shadowOf(select).getResultIntent());
		settle();
		assertEquals("代购", text(a.getWindow().getDecorView(), R.id.order_type));
		// 北京的代购待抢呼单：1001 1004 1007 1010 1013
		assertEquals("5", text(a.getWindow().getDecorView(), R.id.person_num));
		assertEquals(5, adapter(a).getCount());
		for (OrderMap o : adapter(a).list) {
			assertEquals(2, (int) o.ordertypeid);
		}
	}

	@Test
	public void grabFromRowNeedsLoginAndCertification() {
		HuNearActivity a = open("北京市");
		// Without login, both the hu_status button and a whole-row click (position 1, after the
		// header) show the login prompt.
		row(a, 0).findViewById(R.id.hu_status).performClick();
		assertEquals("暂未登录，请先登录", prompt());
		ShadowDialog.getLatestDialog().dismiss();
		list(a).performItemClick(row(a, 0), 1, 0);
		assertEquals("暂未登录，请先登录", prompt());

		// 未认证的经纪人：code 5，提示框的“认证”打开认证页
		login("13900000000", PASSWORD);
		a = open("北京市");
		row(a, 0).findViewById(R.id.hu_status).performClick();
		settle();
		assertEquals("您还没有通过经纪人认证，认证后才能抢单", prompt());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("认证", ((TextView) d.findViewById(R.id.confirm)).getText().toString());
		d.findViewById(R.id.confirm).performClick();
		assertEquals(AgentsCertificationActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// 已认证：抢单成功，这一行离开列表，数目减一
		login(PHONE, PASSWORD);
		a = open("北京市");
		row(a, 0).findViewById(R.id.hu_status).performClick();
		settle();
		assertEquals("抢单成功，请等待雇主选择", ShadowToast.getTextOfLatestToast());
		// The grab removes the row locally: the page drops from 10 to 9 and the total from 13 to
		// 12.
		assertEquals(9, adapter(a).getCount());
		assertEquals(-1, indexOf(a, 1014));
		assertEquals("12", text(a.getWindow().getDecorView(), R.id.person_num));
	}

	@Test
	public void versionCheckOffersNewerVersionAndInstallsDownload() throws Exception {
		// 种子里的版本与本机相同：不提示
		open("北京市");
		// The seed version matches the installed one, so no dialog may appear.
		assertNull(ShadowDialog.getLatestDialog());

		// 后台有更新的版本：提示，确认后带进度下载，下载完请求安装
		JsonObject seed = seed();
		// Raising versionCode triggers the prompt, and url names the served file that gets
		// downloaded.
		seed.getAsJsonObject("version").addProperty("versionCode", "1.2.0");
		seed.getAsJsonObject("version").addProperty("url", "husong-1.2.0.apk");
		startServer(seed);
		final HuNearActivity a = open("北京市");
		assertEquals("你的版本已经out了，赶快来更新吧！", prompt());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The download runs off the main thread, so the test waits until the install intent is
		// recorded.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(android.os.Environment.getExternalStorageDirectory(), apk.getParentFile());
		// The saved file sits in the external storage root, and its length must equal the served
		// file, so a partial download fails here.
		assertEquals(new File("stubs/server/files/husong-1.2.0.apk").length(), apk.length());
		assertFalse(progress.isShowing());
		assertEquals("文件下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateDownloadFailureClosesProgressAndTellsUser() throws Exception {
		JsonObject seed = seed();
		seed.getAsJsonObject("version").addProperty("versionCode", "1.2.0");
		startServer(seed);
		open("北京市");
		// Stopping the server after the prompt appears, but before confirming, makes the download
		// itself fail.
		server.stop();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		idleUntil(() -> !progress.isShowing());
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());

		// 答不出安装包大小：同样关闭进度框并提示
		File dir = java.nio.file.Files.createTempDirectory("files").toFile();
		new File(dir, "husong-1.1.2.apk").createNewFile();
		seed.addProperty("filesDir", dir.getPath());
		startServer(seed);
		open("北京市");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		final Dialog second = ShadowDialog.getLatestDialog();
		idleUntil(() -> !second.isShowing());
		assertEquals("无法获知文件大小 ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voiceNotePlaysWithAnimationAndSecondTapStops() {
		HuNearActivity a = open("北京市");
		int i = indexOf(a, 1011);
		// The order's voicepath is registered with a 3000 ms duration and no preparation delay, so
		// ShadowMediaPlayer can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(adapter(a).list.get(i).voicepath),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		View img = row(a, i).findViewById(R.id.speaking_img);
		img.performClick();
		// Idling lets the player callbacks run before the animation is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.speak_animation, shadowOf(img.getBackground()).getCreatedFromResId());
		assertTrue(((AnimationDrawable) img.getBackground()).isRunning());
		// A second tap stops playback and puts back the static speaking icon.
		img.performClick();
		assertEquals(R.drawable.icon_speaking, shadowOf(img.getBackground()).getCreatedFromResId());
	}

	@Test
	public void firstBackPressAsksForSecond() {
		HuNearActivity a = open("北京市");
		// A single back press only shows the toast, and the activity keeps running.
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
