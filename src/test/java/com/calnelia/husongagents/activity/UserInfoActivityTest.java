/*
 * Exercises the "me" screen logged out and logged in: which layout shows, the broker's fields,
 * where each row leads, and the prompts that block actions. Several cases start another screen for
 * result, build it from the captured intent, act in it, and feed its result code back with
 * receiveResult. Code 1002 follows login or a profile change and 1003 follows logout.
 * returnWithResult and loginFrom stop the screen before it is left and restart it before the
 * result, so its lifecycle callbacks run as on a device.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.umeng.socialize.sso.UMSsoHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J23 “我的”页面，J10 从这里登录，J24 修改个人信息，J25 退出登录，J29 分享
 */
public class UserInfoActivityTest extends AppTest {

	private static String text(UserInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Resource id the view's background drawable was created from, read through its Robolectric
	 * shadow.
	 */
	private static int createdFrom(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** 点击后弹出的提示框的文字 */
	private static String promptAfterClick(UserInfoActivity a, int id) {
		a.findViewById(id).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		String title = ((TextView) d.findViewById(R.id.prompt_title)).getText().toString();
		// Dismissing closes the prompt without confirming, so nothing is started from it.
		d.dismiss();
		return title;
	}

	/**
	 * Each call consumes one started intent from the shadow's queue.
	 */
	private static String startedAfterClick(UserInfoActivity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutShowsLoginButtonAndLinksAskForLogin() {
		UserInfoActivity a = Robolectric.setupActivity(UserInfoActivity.class);
		assertEquals("我的", text(a, R.id.title_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_now).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.userinfo_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.sex_img).getVisibility());
		assertEquals(R.drawable.bg_head, createdFrom(a.findViewById(R.id.header_img)));
		// Each of these rows needs a login, so a click only shows the login prompt.
		for (int id : new int[] { R.id.record_layout, R.id.wallet_layout, R.id.news_layout,
				R.id.evaluation_layout, R.id.agents_layout }) {
			assertEquals("暂未登录，请先登录", promptAfterClick(a, id));
		}
		// None of the row clicks started an activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		// 头像在未登录时不打开修改页
		a.findViewById(R.id.header_img).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// Login and the settings menu still open their screens while logged out.
		assertEquals(LoginActivity.class.getName(), startedAfterClick(a, R.id.login_now));
		assertEquals(SettingActivity.class.getName(), startedAfterClick(a, R.id.menu_img));
	}

	@Test
	public void loggedInShowsBrokerInfoAndLinksOpenScreens() {
		// Logging in before the screen is created lets it load the broker's data, and settle lets
		// that load finish.
		login(PHONE, PASSWORD);
		UserInfoActivity a = Robolectric.setupActivity(UserInfoActivity.class);
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.login_now).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.userinfo_layout).getVisibility());
		assertEquals("张师傅", text(a, R.id.username));
		assertEquals("13800000000", text(a, R.id.user_phone));
		assertEquals(R.drawable.icon_boy, createdFrom(a.findViewById(R.id.sex_img)));
		assertEquals("5", text(a, R.id.have_order));
		assertEquals("5", text(a, R.id.have_tip));
		assertEquals("3", text(a, R.id.level_text));
		assertEquals("已认证", text(a, R.id.agents_status));
		assertEquals(SettingActivity.class.getName(), startedAfterClick(a, R.id.menu_img));
		assertEquals(HuRecordListActivity.class.getName(), startedAfterClick(a, R.id.record_layout));
		assertEquals(HuWalletActivity.class.getName(), startedAfterClick(a, R.id.wallet_layout));
		assertEquals(HuNewsActivity.class.getName(), startedAfterClick(a, R.id.news_layout));
		assertEquals(EvaluationListActivity.class.getName(), startedAfterClick(a, R.id.evaluation_layout));
		assertEquals(UpdateUserInfoActivity.class.getName(), startedAfterClick(a, R.id.header_img));
		// 已认证的经纪人不能再次认证
		assertEquals("经纪人已认证，请不要重复认证", promptAfterClick(a, R.id.agents_layout));
		// The prompt keeps the certification screen from opening.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void logoutInSettingsShowsLoggedOutState() {
		login(PHONE, PASSWORD);
		UserInfoActivity a = Robolectric.setupActivity(UserInfoActivity.class);
		settle();
		a.findViewById(R.id.menu_img).performClick();
		// The intent is captured for result so the reply can be matched to this request.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		s.findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals(1003, shadowOf(s).getResultCode());
		// A null data intent is enough; the code 1003 alone turns the screen to its logged-out
		// layout.
		shadowOf(a).receiveResult(intent, 1003, null);
		settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_now).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.userinfo_layout).getVisibility());
		// The certification status text is cleared to empty on logout.
		assertEquals("", text(a, R.id.agents_status));
		assertEquals("暂未登录，请先登录", promptAfterClick(a, R.id.wallet_layout));
	}

	/** 像 Android 那样回到“我的”页面：重新开始，送达结果，再恢复 */
	private static void returnWithResult(ActivityController<UserInfoActivity> c, Intent intent, int resultCode) {
		c.restart();
		shadowOf(c.get()).receiveResult(intent, resultCode, null);
		c.resume();
		// settle lets work started by the result or on resume finish before callers assert.
		settle();
	}

	/** 从“我的”页面点“登录”，离开本页，在登录页登录后带着结果回来 */
	private static void loginFrom(ActivityController<UserInfoActivity> c, String phone) {
		c.get().findViewById(R.id.login_now).performClick();
		Intent intent = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		// The "me" screen is paused and stopped while login is in front, so returnWithResult can
		// restart it.
		c.pause().stop();
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) l.findViewById(R.id.phone)).setText(phone);
		((EditText) l.findViewById(R.id.password)).setText(PASSWORD);
		l.findViewById(R.id.login_now).performClick();
		settle();
		// 1002 is the code a successful login sets, and it is handed back unchanged.
		assertEquals(1002, shadowOf(l).getResultCode());
		returnWithResult(c, intent, 1002);
	}

	@Test
	public void loginFromMeScreenKeepsNewBrokerAfterLogout() {
		// Built without login, so the first loginFrom starts from the logged-out state.
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
		UserInfoActivity a = c.get();
		loginFrom(c, "13900000000");
		assertEquals("李新", text(a, R.id.username));
		// The saved user now holds the second broker's id 2 and phone number.
		assertEquals(Integer.valueOf(2), a.getSavedUser().popid);
		assertEquals("13900000000", a.getSavedUser().telephone);

		a.findViewById(R.id.menu_img).performClick();
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		c.pause().stop();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		s.findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// Logout comes back as 1003 through the same restart path as login.
		returnWithResult(c, intent, 1003);
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_now).getVisibility());

		// Logging in again as PHONE must show broker 1 in place of the second broker, with popid
		// 1.
		loginFrom(c, PHONE);
		assertEquals("张师傅", text(a, R.id.username));
		assertEquals(PHONE, text(a, R.id.user_phone));
		assertEquals(Integer.valueOf(1), a.getSavedUser().popid);
	}

	@Test
	public void uncertifiedBrokerOpensCertification() {
		// This account is uncertified, so its status text is empty and the certification row opens
		// the certification screen.
		login("13900000000", PASSWORD);
		UserInfoActivity a = Robolectric.setupActivity(UserInfoActivity.class);
		settle();
		assertEquals("李新", text(a, R.id.username));
		assertEquals(R.drawable.icon_girl, createdFrom(a.findViewById(R.id.sex_img)));
		assertEquals("", text(a, R.id.agents_status));
		assertEquals(AgentsCertificationActivity.class.getName(), startedAfterClick(a, R.id.agents_layout));
	}

	@Test
	public void updatedNameAndSexShowOnReturn() {
		login(PHONE, PASSWORD);
		UserInfoActivity a = Robolectric.setupActivity(UserInfoActivity.class);
		settle();
		a.findViewById(R.id.header_img).performClick();
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		UpdateUserInfoActivity u = Robolectric.buildActivity(UpdateUserInfoActivity.class, intent).setup().get();
		EditText name = (EditText) u.findViewById(R.id.username);
		assertEquals("张师傅", name.getText().toString());
		// A name of one space counts as empty and is refused with a toast.
		name.setText(" ");
		u.findViewById(R.id.save_text).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		name.setText("张大师");
		// Choosing girl changes the sex saved with the new name, which the "me" screen shows as
		// the girl icon.
		u.findViewById(R.id.girl).performClick();
		u.findViewById(R.id.save_text).performClick();
		settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1002, shadowOf(u).getResultCode());
		assertEquals(true, u.isFinishing());

		// The result goes to the "me" screen without a restart, and it then shows the new name and
		// sex icon.
		shadowOf(a).receiveResult(intent, 1002, null);
		settle();
		assertEquals("张大师", text(a, R.id.username));
		assertEquals(R.drawable.icon_girl, createdFrom(a.findViewById(R.id.sex_img)));
	}

	@Test
	public void shareHandsTextToChooser() {
		UserInfoActivity a = Robolectric.setupActivity(UserInfoActivity.class);
		// Sharing needs no login; it starts a chooser that wraps an ACTION_SEND carrying the share
		// text.
		a.findViewById(R.id.share_layout).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("呼送经纪人，接单跑腿赚佣金", send.getStringExtra(Intent.EXTRA_TEXT));
		// 分享时 SSO 授权回来：按请求码交给授权处理
		UMSsoHandler sso = new UMSsoHandler(5669);
		// The handler is set on the screen's mController config before the result arrives, so
		// onActivityResult can reach it.
		a.mController.getConfig().setSsoHandler(sso);
		a.onActivityResult(5669, Activity.RESULT_OK, null);
		assertTrue(sso.isAuthorized());
	}
}
