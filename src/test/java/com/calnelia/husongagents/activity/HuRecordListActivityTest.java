/*
 * Tests the delivery record list of finished orders. The status label and the evaluate button
 * depend on whether the order is already evaluated. The evaluate button starts EvaluationActivity
 * for a result, and feeding that result back turns the row into a finished one. A row click opens
 * MyHuOrderActivity with the order id. Paging runs with an enlarged seed, and an account without
 * records shows the empty layout.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.xlist.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J32 呼送记录：已完成的订单，行内评价，行打开我的订单，加载更多，空列表
 */
public class HuRecordListActivityTest extends AppTest {

	private static ListAdapter rows(HuRecordListActivity a) {
		// Rows come from the wrapped adapter, so position 0 is the first order and no header
		// offset is needed.
		return ((HeaderViewListAdapter) ((XListView) a.findViewById(R.id.record_listview)).getAdapter()).getWrappedAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void finishedOrdersShowAndRowIsRatedThroughEvaluation() {
		login(PHONE, PASSWORD);
		HuRecordListActivity a = Robolectric.setupActivity(HuRecordListActivity.class);
		settle();
		assertEquals("呼送记录", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		assertEquals(5, rows(a).getCount());
		// 新的在前：3005 代购已评价，3002 代送未评价
		View rated = rows(a).getView(0, null, null);
		assertEquals("交易结束", text(rated, R.id.hu_status));
		assertEquals(View.GONE, rated.findViewById(R.id.evaluate).getVisibility());
		assertEquals(R.drawable.gou, shadowOf(rated.findViewById(R.id.hu_type).getBackground()).getCreatedFromResId());
		// Row 3 is order 3002, the one not yet evaluated, with its tip shown and its evaluate
		// button visible.
		View row = rows(a).getView(3, null, null);
		assertEquals("待评价", text(row, R.id.hu_status));
		assertEquals("15", text(row, R.id.hu_tips));
		assertEquals(R.drawable.song, shadowOf(row.findViewById(R.id.hu_type).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, row.findViewById(R.id.two_layout).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.evaluate).getVisibility());

		row.findViewById(R.id.evaluate).performClick();
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(EvaluationActivity.class.getName(), intent.getComponent().getClassName());
		// The row hands its order id to the evaluation screen as the orderId int extra.
		assertEquals(3002, intent.getIntExtra("orderId", 0));
		EvaluationActivity e = Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();
		settle();
		((RatingBar) e.findViewById(R.id.evaluation)).setRating(4);
		((EditText) e.findViewById(R.id.content)).setText("雇主很爽快");
		e.findViewById(R.id.submit_evaluation).performClick();
		settle();
		// The evaluation screen's actual result code is forwarded, so the row changes only if the
		// submit really succeeded.
		shadowOf(a).receiveResult(intent, shadowOf(e).getResultCode(), null);
		// The row is rendered again after the result to see its updated state.
		row = rows(a).getView(3, null, null);
		assertEquals("交易结束", text(row, R.id.hu_status));
		assertEquals(View.GONE, row.findViewById(R.id.evaluate).getVisibility());

		// 点击一行打开我的订单（列表有下拉头部）
		XListView list = (XListView) a.findViewById(R.id.record_listview);
		// Position 2 on the header-wrapping list is data row 1, which is order 3004.
		list.performItemClick(null, 2, 0);
		intent = shadowOf(a).getNextStartedActivity();
		assertEquals(MyHuOrderActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3004, intent.getIntExtra("orderId", 0));
	}

	@Test
	public void loadMoreAppendsNextPageAndEmptyListShowsNotice() throws Exception {
		startServer(SeedCopies.add(seed(), "orders", "orderid", 3001, 8, null, null));
		login(PHONE, PASSWORD);
		HuRecordListActivity a = Robolectric.setupActivity(HuRecordListActivity.class);
		settle();
		// With the enlarged seed the first page holds 10 rows. One load more reaches 13, and a
		// second adds nothing.
		assertEquals(10, rows(a).getCount());
		XListView list = (XListView) a.findViewById(R.id.record_listview);
		// The last position of the wrapping adapter is the footer.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		settle();
		assertEquals(13, rows(a).getCount());
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		settle();
		assertEquals(13, rows(a).getCount());
		assertEquals(View.VISIBLE, list.getVisibility());

		// This account has no finished orders, so the list hides and the empty layout shows.
		login("13900000000", PASSWORD);
		a = Robolectric.setupActivity(HuRecordListActivity.class);
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.record_listview).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_layout).getVisibility());
	}

	@Test
	public void refreshAfterLastPageLoadsMoreAgain() throws Exception {
		startServer(SeedCopies.add(seed(), "orders", "orderid", 3001, 8, null, null));
		login(PHONE, PASSWORD);
		HuRecordListActivity a = Robolectric.setupActivity(HuRecordListActivity.class);
		settle();
		XListView list = (XListView) a.findViewById(R.id.record_listview);
		HuNewsActivityTest.loadMore(list);
		HuNewsActivityTest.loadMore(list);
		// Refreshing after the last page resets paging, so the next load more again appends the
		// remaining 3 rows.
		a.onRefresh(1);
		settle();
		assertEquals(10, rows(a).getCount());
		HuNewsActivityTest.loadMore(list);
		assertEquals(13, rows(a).getCount());
	}
}
