/*
 * Tests the order detail screen, opened with an orderId extra, for seeded purchase, fixed-price,
 * delivery, errand and finished orders. open() builds the screen and waits until the status label
 * starts with the expected word. `until`, `text` and `dialogTitle` are static so other tests in
 * the package reuse them. buy() types an amount, taps buy and returns the latest toast. The tests
 * check the amount rules, the status codes returned on leaving (4 after buying, 6 after finishing,
 * 8 after rating), the dial, complaint and route intents, the cancel rule when the employer has
 * not asked, and the rating round trip through EvaluationActivity.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J15 我的呼单：详情、代购金额检查与购买、取货、办完、同意取消、投诉、评价、拨号、路线
 */
public class MyHuOrderActivityTest extends AppTest {

	private MyHuOrderActivity open(int orderid, String status) throws Exception {
		MyHuOrderActivity activity = Robolectric.buildActivity(MyHuOrderActivity.class,
				new Intent(context(), MyHuOrderActivity.class).putExtra("orderId", orderid)).setup().get();
		// Waits for the data to load instead of reading the labels right after setup.
		until(activity, R.id.hu_status, status);
		return activity;
	}

	/** 等到该控件的文字以 prefix 开头 */
	static void until(final Activity activity, final int id, final String prefix) throws Exception {
		// Matches a prefix because the label may carry more text after the status word.
		idleUntil(() -> text(activity, id).startsWith(prefix));
	}

	private static String text(Activity activity, int id) {
		return HuTaskActivityTest.text(activity.getWindow().getDecorView(), id);
	}

	private static String dialogTitle() {
		// Reads the title of the most recently shown dialog.
		return HuTaskActivityTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.prompt_title);
	}

	/** 输入金额点确认购买，返回提示 */
	private static String buy(Activity activity, String price) {
		((EditText) activity.findViewById(R.id.price)).setText(price);
		activity.findViewById(R.id.buy_confirm).performClick();
		// Returns the latest toast overall, so a click that shows no toast returns an earlier one.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void purchaseShowsDetailChecksAmountAndReloads() throws Exception {
		login(PHONE, PASSWORD);
		// The static address is set beforehand so that the route intent carries it as "myAddress".
		BaseActivity.address = "东城区东四十条12号";
		MyHuOrderActivity activity = open(2002, "已接单");
		assertEquals("我的呼单", text(activity, R.id.title_text));
		assertEquals("代购详情", text(activity, R.id.hu_details_text));
		assertEquals("王先生", text(activity, R.id.username));
		assertEquals("136****0002", text(activity, R.id.phone));
		// The goods price is "待定" until bought, so the total is the 10.00 fee alone.
		assertEquals("待定", text(activity, R.id.goods_price));
		assertEquals("10.00 元", text(activity, R.id.total));
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.image_layout)).getChildCount());
		assertEquals("确认购买", text(activity, R.id.buy_confirm));

		assertEquals("请输入代购金额", buy(activity, ""));
		assertEquals("请输入正确的金额", buy(activity, "."));
		// A trailing dot such as "12." is rejected like a lone ".".
		assertEquals("请输入正确的金额", buy(activity, "12."));
		buy(activity, "23.5");
		until(activity, R.id.hu_status, "已购买");
		assertEquals("已购买", ShadowToast.getTextOfLatestToast());
		assertEquals("23.50 元", text(activity, R.id.goods_price));
		// The total adds the goods price and the fee: 23.50 + 10.00 = 33.50.
		assertEquals("33.50 元", text(activity, R.id.total));
		// Once bought, the buy button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.buy_confirm).getVisibility());

		// 拨号提示、投诉、两个路线按钮
		activity.findViewById(R.id.phone_img).performClick();
		assertEquals("是否拨打雇主电话：13611110002", dialogTitle());
		activity.findViewById(R.id.save_text).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ComplaintActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2002, started.getIntExtra("orderId", -1));
		activity.findViewById(R.id.to_location).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RoutePlanActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("东城区东四十条12号", started.getStringExtra("myAddress"));
		assertEquals("朝阳区建国路88号", started.getStringExtra("toAddress"));

		activity.findViewById(R.id.back_img).performClick();
		// The back image returns result code 1003 with status 4.
		assertEquals(1003, shadowOf(activity).getResultCode());
		assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("status", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void presetPriceCollectFinishAndCancelRules() throws Exception {
		login(PHONE, PASSWORD);
		// 广告商品：价格已定，不用输入
		MyHuOrderActivity activity = open(2003, "已接单");
		// A fixed-price item hides the amount field, so buying needs no input.
		assertEquals(View.GONE, activity.findViewById(R.id.price).getVisibility());
		assertEquals("39.90 元", text(activity, R.id.goods_price));
		activity.findViewById(R.id.buy_confirm).performClick();
		until(activity, R.id.hu_status, "已购买");

		// 代送：取货地址与路线，确认取货
		activity = open(2004, "已接单");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.from_layout).getVisibility());
		activity.findViewById(R.id.from_location).performClick();
		// The from_location button plans a route to the pickup address, not the delivery address.
		assertEquals("东城区 快递驿站", shadowOf(activity).getNextStartedActivity().getStringExtra("toAddress"));
		activity.findViewById(R.id.buy_confirm).performClick();
		until(activity, R.id.hu_status, "已取件");

		// 代办：确认办完
		activity = open(2001, "已接单");
		activity.findViewById(R.id.buy_confirm).performClick();
		until(activity, R.id.hu_status, "已完成");
		activity.onBackPressed();
		// Leaving after finishing returns status 6.
		assertEquals(6, shadowOf(activity).getResultIntent().getIntExtra("status", -1));

		// 雇主没有发起取消：只有说明，没有请求
		activity = open(2005, "已购买");
		activity.findViewById(R.id.agree_cancel).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("双方协商，由雇主发起取消呼单，最终由你来同意是否取消。当前雇主暂未发起。", dialogTitle());
		// Without an employer request the dialog only explains the rule, with no cancel button,
		// and its confirm leaves the screen open.
		assertEquals(View.GONE, prompt.findViewById(R.id.cancel).getVisibility());
		prompt.findViewById(R.id.confirm).performClick();
		settle();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void finishedOrderIsRatedThenShowsTradeEnded() throws Exception {
		login(PHONE, PASSWORD);
		MyHuOrderActivity activity = open(3001, "待评价");
		assertEquals("立即评价", text(activity, R.id.buy_confirm));
		activity.findViewById(R.id.buy_confirm).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(EvaluationActivity.class.getName(), started.intent.getComponent().getClassName());

		final EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, started.intent).setup().get();
		until(evaluation, R.id.agents_name, "陈女士");
		((RatingBar) evaluation.findViewById(R.id.evaluation)).setRating(4);
		((EditText) evaluation.findViewById(R.id.content)).setText("雇主很和气");
		evaluation.findViewById(R.id.submit_evaluation).performClick();
		idleUntil(() -> evaluation.isFinishing());
		// The rating screen's result code is passed back by hand, after which the order reloads as
		// "交易结束".
		shadowOf(activity).receiveResult(started.intent, shadowOf(evaluation).getResultCode(), null);
		until(activity, R.id.hu_status, "交易结束");
		assertEquals(View.GONE, activity.findViewById(R.id.buy_confirm).getVisibility());
		activity.onBackPressed();
		// Leaving after rating returns status 8.
		assertEquals(8, shadowOf(activity).getResultIntent().getIntExtra("status", -1));
	}
}
