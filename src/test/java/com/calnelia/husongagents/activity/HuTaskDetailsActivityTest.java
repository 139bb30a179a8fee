/*
 * Exercises the older order detail screen, opened by an intent that carries orderId and
 * isEvaluated, and the title and back button of MainActivity. open() builds the screen and waits
 * until the status label is filled. `until`, imported from MyHuOrderActivityTest, waits for a
 * status prefix. The first test covers the purchase amount checks, the pickup and finish
 * confirmations, and an agreed cancel, together with the status values sent back. The second test
 * checks the labels shown for finished orders.
 */
package com.calnelia.husongagents.activity;

import static com.calnelia.husongagents.activity.MyHuOrderActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J16 呼单详情（旧版，按意图打开）与 MainActivity
 */
public class HuTaskDetailsActivityTest extends AppTest {

	private static String text(Activity activity, int id) {
		return HuTaskActivityTest.text(activity.getWindow().getDecorView(), id);
	}

	private HuTaskDetailsActivity open(int orderid, int isEvaluated) throws Exception {
		HuTaskDetailsActivity activity = Robolectric.buildActivity(HuTaskDetailsActivity.class,
				new Intent(context(), HuTaskDetailsActivity.class).putExtra("orderId", orderid)
						.putExtra("isEvaluated", isEvaluated)).setup().get();
		// A non-empty status label marks the end of loading.
		idleUntil(() -> text(activity, R.id.hu_status).length() > 0);
		return activity;
	}

	@Test
	public void detailBuysCollectsFinishesAndCancels() throws Exception {
		login(PHONE, PASSWORD);
		HuTaskDetailsActivity activity = open(2002, 0);
		assertEquals("我的呼单", text(activity, R.id.title_text));
		assertEquals("2025-06-17 10:00:00", text(activity, R.id.hu_order_time));
		assertEquals("136****0002", text(activity, R.id.phone));
		assertEquals("已接单", text(activity, R.id.hu_status));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.price).getVisibility());
		activity.findViewById(R.id.buy_confirm).performClick();
		// An empty amount and a lone "." are each rejected with a toast.
		assertEquals("请输入代购金额", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.price)).setText(".");
		activity.findViewById(R.id.buy_confirm).performClick();
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.price)).setText("18");
		activity.findViewById(R.id.buy_confirm).performClick();
		until(activity, R.id.hu_status, "已购买");
		// The amount is shown with two decimals: "18" becomes "18.00".
		assertEquals("18.00", text(activity, R.id.hu_purchasing_fee));
		activity.onBackPressed();
		// After a purchase, leaving the screen returns status 4 in the result intent.
		assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("status", -1));

		// 代送确认取货，代办确认办完
		activity = open(2004, 0);
		// The same buy_confirm button confirms the pickup for a delivery order and the finish for
		// an errand order.
		activity.findViewById(R.id.buy_confirm).performClick();
		until(activity, R.id.hu_status, "已取件");
		activity = open(2001, 0);
		activity.findViewById(R.id.buy_confirm).performClick();
		until(activity, R.id.hu_status, "已完成");

		// 雇主已发起取消：同意后关闭并带回 -2
		final HuTaskDetailsActivity cancelled = open(2006, 0);
		cancelled.findViewById(R.id.agree_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		idleUntil(() -> cancelled.isFinishing());
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		// An agreed cancel finishes the screen and returns status -2.
		assertEquals(-2, shadowOf(cancelled).getResultIntent().getIntExtra("status", 0));
	}

	@Test
	public void finishedOrderStateFollowsIntentAndMainActivityShowsTitle() throws Exception {
		login(PHONE, PASSWORD);
		// Order 3003 opened with isEvaluated 1 shows "交易结束"; order 3001 opened with 0 shows "待评价".
		assertEquals("交易结束", text(open(3003, 1), R.id.hu_status));
		assertEquals("待评价", text(open(3001, 0), R.id.hu_status));

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("呼单详情", text(main, R.id.title_text));
		// The back image finishes MainActivity.
		main.findViewById(R.id.back_img).performClick();
		assertTrue(main.isFinishing());
	}
}
