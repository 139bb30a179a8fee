/*
 * Checks the settings screen: its title, three links to other screens, a hotline call confirmed
 * through a prompt dialog, and logout. The logout case opens settings with the intent the
 * logged-in "me" screen started, so settings shows the logout button. It confirms logout, hands
 * the result back to the stopped "me" screen, then restarts it to see the logged-out layout.
 * login, settle and the account constants come from AppTest.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J25 设置：新手指南、客服热线、意见反馈、关于、退出登录
 */
public class SettingActivityTest extends AppTest {

	/**
	 * getNextStartedActivity takes that intent off Robolectric's queue, so each call sees only the
	 * start caused by its own click.
	 */
	private static String startedAfterClick(SettingActivity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** 提示框的文字，然后点“确定” */
	private static String confirmPrompt() {
		// Reads the most recent dialog, so this must follow directly after the click that opened
		// the prompt.
		Dialog d = ShadowDialog.getLatestDialog();
		String title = ((TextView) d.findViewById(R.id.prompt_title)).getText().toString();
		d.findViewById(R.id.confirm).performClick();
		return title;
	}

	@Test
	public void linksAndHotlineCall() {
		SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
		assertEquals("设置", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		// Started with no login and no intent from the "me" screen, the logout button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.logout).getVisibility());
		assertEquals(NoviceGuideActivity.class.getName(), startedAfterClick(a, R.id.novice_guide));
		assertEquals(SuggestActivity.class.getName(), startedAfterClick(a, R.id.suggestion));
		assertEquals(AboutActivity.class.getName(), startedAfterClick(a, R.id.about_husong));

		a.findViewById(R.id.contact_us).performClick();
		// Lets queued work run so the prompt dialog exists before it is read.
		settle();
		assertEquals("是否拨打热线：400-800-1234", confirmPrompt());
		// Confirming the prompt starts an ACTION_CALL intent whose data is the hotline number as a
		// tel: URI.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-1234", call.getData().toString());
	}

	@Test
	public void logoutClearsUserAndMeShowsLoggedOut() {
		login(PHONE, PASSWORD);
		ActivityController<UserInfoActivity> me = Robolectric.buildActivity(UserInfoActivity.class).setup();
		settle();
		me.get().findViewById(R.id.menu_img).performClick();
		Intent open = shadowOf(me.get()).getNextStartedActivity();
		// The "me" screen is paused and stopped as it would be behind settings, so it can be
		// restarted later.
		me.pause().stop();
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.logout).getVisibility());
		a.findViewById(R.id.logout).performClick();
		assertEquals("是否确认退出登录？", confirmPrompt());
		assertTrue(a.isFinishing());
		// 1003 is the result code settings sets after logout; the "me" screen tests hand back the
		// same code.
		assertEquals(1003, shadowOf(a).getResultCode());
		assertFalse(a.isLogin());
		assertNull(a.getSavedUser().popid);

		// The result reaches the stopped "me" screen before restart and resume, the order Android
		// uses when returning to it.
		shadowOf(me.get()).receiveResult(open, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		me.restart().resume();
		settle();
		assertEquals(View.VISIBLE, me.get().findViewById(R.id.login_now).getVisibility());
		assertEquals(View.GONE, me.get().findViewById(R.id.userinfo_layout).getVisibility());
		ImageView header = (ImageView) me.get().findViewById(R.id.header_img);
		// After logout the header image is created from the default icon drawable.
		assertEquals(R.drawable.icon_default, shadowOf(header.getDrawable()).getCreatedFromResId());
	}
}
