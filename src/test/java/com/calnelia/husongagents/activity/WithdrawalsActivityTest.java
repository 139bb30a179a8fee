/*
 * Runs a withdrawal started from the wallet: the withdrawal screen is built from the wallet's
 * for-result intent and shows the balance and an explanation with a red span. confirm fills the
 * three fields, clicks confirm and reads the error of one chosen field. Invalid input must set
 * that error without a request. A valid amount brings a confirmation prompt, and the wallet,
 * handed result 1002, shows the new figures.
 */
package com.calnelia.husongagents.activity;

import static com.calnelia.husongagents.activity.HuWalletActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * J34 立即提现：余额与标红的说明，各项检查，提交后钱包重新加载
 */
public class WithdrawalsActivityTest extends AppTest {

	/** 填好三项后点确认提现，返回出错提示（没有出错为 null） */
	private static String confirm(WithdrawalsActivity a, String name, String account, String sum, int field) {
		((EditText) a.findViewById(R.id.real_name)).setText(name);
		((EditText) a.findViewById(R.id.input_account)).setText(account);
		((EditText) a.findViewById(R.id.withdrawals_sum)).setText(sum);
		a.findViewById(R.id.confirm).performClick();
		// Errors stay on a field until cleared, so each case reads the field its check targets.
		CharSequence error = ((EditText) a.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void checksThenWithdrawalMovesAmountToWithdrawing() {
		login(PHONE, PASSWORD);
		HuWalletActivity w = Robolectric.setupActivity(HuWalletActivity.class);
		settle();
		w.findViewById(R.id.withdrawals).performClick();
		Intent intent = shadowOf(w).getNextStartedActivityForResult().intent;
		WithdrawalsActivity a = Robolectric.buildActivity(WithdrawalsActivity.class, intent).setup().get();
		assertEquals("105.00", text(a, R.id.balance));
		Spanned explain = (Spanned) ((TextView) a.findViewById(R.id.withdrawals_explain)).getText();
		// Takes the first foreground-color span, which must cover exactly the working-day phrase.
		ForegroundColorSpan red = explain.getSpans(0, explain.length(), ForegroundColorSpan.class)[0];
		assertEquals("1-3个工作日内到账", explain.subSequence(explain.getSpanStart(red), explain.getSpanEnd(red)).toString());
		assertEquals(a.getResources().getColor(R.color.red_e6), red.getForegroundColor());

		// 检查不通过时不发请求（没有新的加载框）
		Dialog before = ShadowDialog.getLatestDialog();
		assertEquals("请输入真实姓名", confirm(a, "", "", "", R.id.real_name));
		// An account of one space counts as empty.
		assertEquals("请输入提现账号", confirm(a, "张伟", " ", "", R.id.input_account));
		assertEquals("请输入提现金额", confirm(a, "张伟", "zhangwei@example.com", "", R.id.withdrawals_sum));
		// A lone dot and a trailing dot are both refused as malformed amounts.
		assertEquals("请输入正确的金额", confirm(a, "张伟", "zhangwei@example.com", ".", R.id.withdrawals_sum));
		assertEquals("请输入正确的金额", confirm(a, "张伟", "zhangwei@example.com", "20.", R.id.withdrawals_sum));
		// 105.01 is one cent above the balance of 105.00, so the limit is checked to the cent.
		assertEquals("您提取的金额超出了可提取的额度", confirm(a, "张伟", "zhangwei@example.com", "105.01", R.id.withdrawals_sum));
		settle();
		// The latest dialog is still the one from before the checks, so no loading dialog opened.
		assertEquals(before, ShadowDialog.getLatestDialog());

		((EditText) a.findViewById(R.id.withdrawals_sum)).setError(null);
		assertNull(confirm(a, "张伟", "zhangwei@example.com", "20.5", R.id.withdrawals_sum));
		settle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("提现申请已提交，预计1-3个工作日到账",
				((TextView) prompt.findViewById(R.id.prompt_title)).getText().toString());
		prompt.findViewById(R.id.confirm).performClick();
		assertEquals(1002, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		shadowOf(w).receiveResult(intent, 1002, null);
		settle();
		// The available money drops by the amount withdrawn: 105.00 − 20.50 = 84.50, and the
		// withdrawing total now includes those 20.50.
		assertEquals("84.50", text(w, R.id.bank_money));
		assertEquals("50.50", text(w, R.id.withdrawing));
	}
}
