/*
 * Drives the login form. It checks the validation errors set on the phone and password fields, and
 * a correct login that saves the user, sets the push alias, returns result 1002 and finishes. It
 * also checks that a wrong password keeps the screen open, and that the register and
 * forgot-password links open RegisterActivity with type 1 and type 2.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J10 登录：表格验证、登录后保存用户、设置推送别名、返回 1002；注册与忘记密码入口
 */
public class LoginActivityTest extends AppTest {

	/** 填入手机号和密码后点“立即登录”，返回出错的输入框的错误提示 */
	private static String errorAfterLogin(LoginActivity a, String phone, String password, int field) {
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.password)).setText(password);
		// The click runs the field checks; a field that passes has no error.
		a.findViewById(R.id.login_now).performClick();
		// String.valueOf turns a null error into "null" instead of throwing.
		return String.valueOf(((EditText) a.findViewById(field)).getError());
	}

	@Test
	public void rightPhoneAndPasswordLogIn() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		// Used here only to fill the form and click; the returned error is ignored.
		errorAfterLogin(a, PHONE, PASSWORD, R.id.phone);
		settle();
		assertTrue(a.isLogin());
		assertEquals(Integer.valueOf(1), a.getSavedUser().popid);
		assertEquals(PHONE, a.getSavedUser().telephone);
		// The expected alias for the seeded user, whose saved popid is 1.
		assertEquals("broker_1", JPushInterface.getAlias(a));
		assertEquals(1002, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void fieldChecksAndWrongPassword() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("请输入手机号", errorAfterLogin(a, "", PASSWORD, R.id.phone));
		// Ten digits fail the 11-digit check.
		assertEquals("请输入正确的11位手机号码", errorAfterLogin(a, "1380000000", PASSWORD, R.id.phone));
		assertEquals("请输入密码", errorAfterLogin(a, PHONE, "", R.id.password));
		// Five characters fail; the password needs at least six.
		assertEquals("请输入6位以上新密码", errorAfterLogin(a, PHONE, "12345", R.id.password));
		settle();
		// No toast after the field failures shows that none of them got a server reply.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// "654321" passes the field checks but is the wrong password, so the server rejects it.
		errorAfterLogin(a, PHONE, "654321", R.id.password);
		settle();
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isLogin());
		assertFalse(a.isFinishing());
	}

	@Test
	public void registerAndForgotPasswordOpenRegisterScreen() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		a.findViewById(R.id.user_register).performClick();
		Intent register = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(1, register.getIntExtra("type", -1));
		a.findViewById(R.id.forget_password).performClick();
		Intent forgot = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), forgot.getComponent().getClassName());
		assertEquals(2, forgot.getIntExtra("type", -1));
	}
}
