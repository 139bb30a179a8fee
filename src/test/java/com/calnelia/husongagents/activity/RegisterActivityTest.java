/*
 * Tests the screen used for registering (type 1) and for resetting a password (type 2).
 * Registering needs the terms box ticked and a valid phone before a code is requested, and refuses
 * numbers that are already registered. After a code is sent, the code button counts down 60
 * seconds before it can be clicked again. A wrong code is rejected, while the code the test server
 * recorded is accepted, and the new account can then log in. The reset test shows that the old
 * password stops working and the new one works.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J11 注册（type 1）、J12 忘记密码（type 2）
 */
public class RegisterActivityTest extends AppTest {

	/**
	 * A number that is not in the seeded data, so it can be registered.
	 */
	private static final String NEW_PHONE = "13600000000";

	private static RegisterActivity start(int type) {
		Intent intent = new Intent(context(), RegisterActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	private static String text(RegisterActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void fill(RegisterActivity a, String phone, String code, String password) {
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.captchas)).setText(code);
		((EditText) a.findViewById(R.id.password)).setText(password);
	}

	/** 像手指一样按下抬起（不可点击的控件不响应） */
	private static void tap(View v) {
		// Sends a real touch down and up instead of calling performClick, which would run the
		// listener even on a non-clickable view; idling the main looper runs the click that the
		// touch posts.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerWithTermsCodeAndCountdown() {
		RegisterActivity a = start(1);
		assertEquals("注册", text(a, R.id.title_text));
		assertEquals("注册", text(a, R.id.register));
		EditText phone = (EditText) a.findViewById(R.id.phone);
		// 未勾选服务条款时按钮不起作用
		tap(a.findViewById(R.id.register));
		// No error was set, so the tap on the register button did nothing while the terms were
		// unticked.
		assertNull(phone.getError());
		a.findViewById(R.id.terms_check).performClick();
		tap(a.findViewById(R.id.register));
		assertEquals("请输入手机号", String.valueOf(phone.getError()));

		a.findViewById(R.id.terms).performClick();
		assertEquals(TermsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// 获取验证码：先查手机号，已注册的不发
		fill(a, "1360000000", "", "");
		a.findViewById(R.id.get_captchas).performClick();
		assertEquals("请输入正确的11位手机号码", String.valueOf(phone.getError()));
		fill(a, PHONE, "", "");
		a.findViewById(R.id.get_captchas).performClick();
		settle();
		assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
		// No code was recorded for a number that is already registered.
		assertNull(server.lastCode(PHONE));

		fill(a, NEW_PHONE, "", "");
		a.findViewById(R.id.get_captchas).performClick();
		settle();
		String code = server.lastCode(NEW_PHONE);
		// The countdown starts at 60 s with the button disabled; after 30 s it reads 30 s, and
		// after 61 s in total it reads "重新发送" and is clickable again.
		assertEquals("60s后重新发送", text(a, R.id.get_captchas));
		assertFalse(a.findViewById(R.id.get_captchas).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("30s后重新发送", text(a, R.id.get_captchas));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("重新发送", text(a, R.id.get_captchas));
		assertTrue(a.findViewById(R.id.get_captchas).isClickable());

		// 错误的验证码被拒绝，正确的注册成功，之后可以登录
		fill(a, NEW_PHONE, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000), "abc123");
		tap(a.findViewById(R.id.register));
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		fill(a, NEW_PHONE, code, "abc123");
		tap(a.findViewById(R.id.register));
		settle();
		assertTrue(a.isFinishing());
		// Logging in with the new number and password shows that the account was created.
		login(NEW_PHONE, "abc123");
	}

	@Test
	public void forgotPasswordReplacesOldPassword() {
		RegisterActivity a = start(2);
		assertEquals("修改密码", text(a, R.id.title_text));
		assertEquals("修改密码", text(a, R.id.register));
		// The terms row is hidden when resetting a password.
		assertEquals(View.GONE, a.findViewById(R.id.terms_layout).getVisibility());
		fill(a, PHONE, "", "");
		a.findViewById(R.id.get_captchas).performClick();
		settle();
		// Uses the code the test server recorded for this phone.
		fill(a, PHONE, server.lastCode(PHONE), "abc123");
		tap(a.findViewById(R.id.register));
		settle();
		assertTrue(a.isFinishing());

		LoginActivity old = Robolectric.setupActivity(LoginActivity.class);
		((EditText) old.findViewById(R.id.phone)).setText(PHONE);
		((EditText) old.findViewById(R.id.password)).setText(PASSWORD);
		old.findViewById(R.id.login_now).performClick();
		settle();
		// The old password is now rejected, and the new one logs in.
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		login(PHONE, "abc123");
	}
}
