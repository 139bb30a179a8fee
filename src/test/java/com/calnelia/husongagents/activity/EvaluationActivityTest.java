/*
 * Drives the employer evaluation screen under Robolectric after logging in. It opens the screen
 * for order 3002 and waits for the employer name to load. It then checks the title and the
 * employer's shown rating, the call confirmation dialog, the share chooser, and the hand-off of an
 * activity result to the SSO handler. Last come the two client-side checks before a submit, which
 * finishes the screen with result code 1003.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.umeng.socialize.sso.UMSsoHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J19 评价雇主：雇主信息、拨号、分享、内容检查、提交（结果 1003）
 */
public class EvaluationActivityTest extends AppTest {

	@Test
	public void showsEmployerCallsSharesAndRates() throws Exception {
		login(PHONE, PASSWORD);
		// The order travels as the int extra orderId. setup() runs the whole create, start and
		// resume sequence, so the employer request starts at once.
		final EvaluationActivity activity = Robolectric.buildActivity(EvaluationActivity.class,
				new Intent(context(), EvaluationActivity.class).putExtra("orderId", 3002)).setup().get();
		// The employer fields fill in asynchronously, so the test waits on the name view before
		// reading the title or the rating.
		MyHuOrderActivityTest.until(activity, R.id.agents_name, "王先生");
		assertEquals("评价雇主", HuTaskActivityTest.text(activity.getWindow().getDecorView(), R.id.title_text));
		// The float rating is compared with a 0.01 tolerance, so rounding in the RatingBar does
		// not fail the check.
		assertEquals(4.0f, ((RatingBar) activity.findViewById(R.id.evaluation_show)).getRating(), 0.01);

		activity.findViewById(R.id.phone).performClick();
		assertEquals("是否拨打雇主电话：13611110002", HuTaskActivityTest.text(
				ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.prompt_title));

		activity.findViewById(R.id.share).performClick();
		// getNextStartedActivity consumes the recorded intent. The share text sits in the intent
		// wrapped inside the chooser, not in the chooser itself.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("呼送经纪人，接单跑腿赚佣金", send.getStringExtra(Intent.EXTRA_TEXT));
		// 分享时 SSO 授权回来：按请求码交给授权处理
		UMSsoHandler sso = new UMSsoHandler(5668);
		// The handler must be on the controller config before the result arrives. 5668 is used
		// both as the handler's code and as the request code, so the two match.
		activity.mController.getConfig().setSsoHandler(sso);
		activity.onActivityResult(5668, Activity.RESULT_OK, null);
		assertTrue(sso.isAuthorized());

		EditText content = (EditText) activity.findViewById(R.id.content);
		activity.findViewById(R.id.submit_evaluation).performClick();
		// Empty content is checked first and reported as an EditText error rather than a toast.
		assertEquals("请输入评价内容", content.getError().toString());
		// 没打分：App 就拦下，不发请求
		content.setText("雇主很准时，沟通顺畅");
		activity.findViewById(R.id.submit_evaluation).performClick();
		assertEquals("请对该雇主进行评分", ShadowToast.getTextOfLatestToast());

		((RatingBar) activity.findViewById(R.id.evaluation)).setRating(5);
		activity.findViewById(R.id.submit_evaluation).performClick();
		// The successful submit completes asynchronously, so the test waits for finishing before
		// it reads the toast and the result code.
		idleUntil(() -> activity.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1003, shadowOf(activity).getResultCode());
	}
}
