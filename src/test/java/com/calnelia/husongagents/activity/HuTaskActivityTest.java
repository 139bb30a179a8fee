/*
 * Drives the task list screen and checks the logged-out notice, the login round trip, row states
 * and inline confirm buttons, dialing, and the footer's load-more behaviour. Rows are read through
 * the task adapter that the list view wraps in a header adapter. Every helper uses the `activity`
 * and `listview` fields that open() sets, so open() must run first. Order screens started for
 * result with request code 1003 are built by hand from the captured intent, and their results are
 * handed back through receiveResult so the list can update or drop the row.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.HuTaskAdapter;
import com.calnelia.husongagents.xlist.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J14 我的任务（与 J39 返回键）：未登录提示、任务列表与状态、行内确认、拨号、进入我的呼单并带回状态
 */
public class HuTaskActivityTest extends AppTest {

	/**
	 * Set by open(); the helpers below rely on it.
	 */
	private HuTaskActivity activity;
	private XListView listview;

	/**
	 * The list view's adapter is a HeaderViewListAdapter around the task adapter, so it must be
	 * unwrapped to reach the task list and row views.
	 */
	private HuTaskAdapter adapter() {
		return (HuTaskAdapter) ((HeaderViewListAdapter) listview.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Linear scan of the wrapped adapter's list, so the index excludes the header; returns -1 when
	 * no task has that order id, which the last test uses to prove a row was removed.
	 */
	private int indexOf(int orderid) {
		for (int i = 0; i < adapter().list.size(); i++) {
			if (adapter().list.get(i).orderid == orderid) {
				return i;
			}
		}
		return -1;
	}

	/** 列表为该呼单画出的一行 */
	private View row(int orderid) {
		// Builds a new row view with no recycled view on each call, so it reflects the adapter's
		// current data; a row fetched earlier does not change after a status update.
		return adapter().getView(indexOf(orderid), null, listview);
	}

	/**
	 * Package-visible and static so the other tests in this package reuse it for decor views and
	 * dialogs.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void open() {
		// The static city is set before the activity is created so that its creation sees a city.
		BaseActivity.cityName = "北京市";
		activity = Robolectric.setupActivity(HuTaskActivity.class);
		listview = (XListView) activity.findViewById(R.id.hu_listview);
	}

	/** 等到该行显示这个状态 */
	private void untilStatus(final int orderid, final String status) throws Exception {
		// Rebuilds the row on every check, because an old row view would never show the new
		// status.
		idleUntil(() -> status.equals(text(row(orderid), R.id.hu_status)));
	}

	/** 点一行进入我的呼单，返回其结果 */
	private MyHuOrderActivity openOrder(int orderid) throws Exception {
		// The list view's position is the adapter index plus one for the header row, e.g. index 0
		// is position 1.
		listview.performItemClick(null, indexOf(orderid) + 1, 0);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1003, started.requestCode);
		assertEquals(orderid, started.intent.getIntExtra("orderId", -1));
		// The started screen is not launched automatically, so it is built from the captured
		// intent.
		final MyHuOrderActivity order = Robolectric.buildActivity(MyHuOrderActivity.class, started.intent).setup().get();
		// A non-empty status label shows that the order details have loaded.
		idleUntil(() -> text(order.getWindow().getDecorView(), R.id.hu_status).length() > 0);
		return order;
	}

	private void back(MyHuOrderActivity order) {
		// Delivers the order screen's result code and intent to the list activity by hand, which
		// is how the list learns the new state.
		shadowOf(activity).receiveResult(order.getIntent(), shadowOf(order).getResultCode(),
				shadowOf(order).getResultIntent());
	}

	@Test
	public void loggedOutNoticeLeadsToLoginThenTasksShowWithStates() throws Exception {
		open();
		// While logged out the notice is shown and the list is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_layout).getVisibility());
		assertEquals(View.GONE, listview.getVisibility());
		activity.findViewById(R.id.login).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1002, started.requestCode);

		login(PHONE, PASSWORD);
		// The login result is delivered with code 1002, the same code LoginActivity sets on
		// success, which makes the screen load the tasks.
		shadowOf(activity).receiveResult(started.intent, 1002, null);
		// The seeded server returns 9 tasks for this user.
		idleUntil(() -> adapter().getCount() == 9);
		assertEquals(View.GONE, activity.findViewById(R.id.notice_layout).getVisibility());
		assertEquals(View.VISIBLE, listview.getVisibility());
		assertEquals(9, adapter().getCount());
		assertEquals("已抢单", text(row(1013), R.id.hu_status));
		// A grabbed order has no confirm button in its row.
		assertEquals(View.GONE, row(1013).findViewById(R.id.confirm).getVisibility());
		assertEquals("已接单", text(row(2001), R.id.hu_status));
		assertEquals("待确认", text(row(2008), R.id.hu_status));
		assertEquals("办：", text(row(2001), R.id.three_text));

		// J39：第一次按返回只提示
		activity.onBackPressed();
		// The first back press only shows the exit toast; a second press would be needed to leave.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshAfterAnEmptyPageLoadsMoreAgain() throws Exception {
		login(PHONE, PASSWORD);
		open();
		idleUntil(() -> adapter().getCount() == 9);
		ListAdapter la = listview.getAdapter();
		// The last position of the outer adapter is the load-more footer.
		View footer = la.getView(la.getCount() - 1, null, listview);
		// 加载更多得到空页后不再加载；下拉刷新拿到数据后又能加载更多
		footer.performClick();
		settle();
		// Loading more returned an empty page, so the footer loses its click listener.
		assertFalse(footer.hasOnClickListeners());
		// Refreshing page 1 gets the 9 tasks again and restores the footer's listener.
		activity.onRefresh(1);
		settle();
		assertEquals(9, adapter().getCount());
		assertTrue(footer.hasOnClickListeners());
	}

	@Test
	public void rowsConfirmCallAndOpenOrderWhoseStateComesBack() throws Exception {
		login(PHONE, PASSWORD);
		open();
		idleUntil(() -> adapter().getCount() == 9);
		// 代办：提示后确认已办完
		View row = row(2001);
		assertEquals("已办完", text(row, R.id.confirm));
		// For an errand row, confirm opens a prompt dialog; the request is sent only after the
		// dialog's own confirm is clicked.
		row.findViewById(R.id.confirm).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("是否确认已办完？", text(prompt.getWindow().getDecorView(), R.id.prompt_title));
		prompt.findViewById(R.id.confirm).performClick();
		untilStatus(2001, "已完成");
		assertEquals("已完成", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, row(2001).findViewById(R.id.confirm).getVisibility());

		// 代送：确认已取货
		row(2004).findViewById(R.id.confirm).performClick();
		prompt = ShadowDialog.getLatestDialog();
		assertEquals("是否确认已取货？", text(prompt.getWindow().getDecorView(), R.id.prompt_title));
		prompt.findViewById(R.id.confirm).performClick();
		untilStatus(2004, "已取件");

		// 拨号提示
		row(2004).findViewById(R.id.phone_layout).performClick();
		assertEquals("是否拨打雇主电话：13611110004",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.prompt_title));

		// 代购：确认按钮打开我的呼单
		assertEquals("已购买", text(row(2002), R.id.confirm));
		// For a purchase row, confirm does not send anything; it opens the order screen, because a
		// price must be entered there.
		row(2002).findViewById(R.id.confirm).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyHuOrderActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2002, started.getIntExtra("orderId", -1));

		// 行 → 我的呼单：买好后返回，行的状态随之改变
		final MyHuOrderActivity order = openOrder(2002);
		((EditText) order.findViewById(R.id.price)).setText("23.5");
		order.findViewById(R.id.buy_confirm).performClick();
		idleUntil(() -> "已购买".equals(text(order.getWindow().getDecorView(), R.id.hu_status)));
		order.onBackPressed();
		back(order);
		assertEquals("已购买", text(row(2002), R.id.hu_status));
		assertEquals(View.GONE, row(2002).findViewById(R.id.confirm).getVisibility());

		// 同意取消后返回，行被移除
		final MyHuOrderActivity cancelled = openOrder(2006);
		cancelled.findViewById(R.id.agree_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		idleUntil(() -> cancelled.isFinishing());
		back(cancelled);
		assertEquals(8, adapter().getCount());
		assertEquals(-1, indexOf(2006));
	}
}
