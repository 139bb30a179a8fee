/*
 * Checks the wallet screen's totals and the four record screens it opens. The server is seeded
 * with eleven extra tip records dated today. Each row of the `kinds` table gives the layout to
 * click, the expected "type" extra, the title, label and amount, the full record count, and the
 * oldest record's signed amount. For each row the loop builds the record screen from the captured
 * intent, checks the first page, taps the footer to load the rest, and then checks the last row's
 * text and colour. The second test shows that withdrawing does nothing before the wallet has
 * loaded.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.xlist.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J33 我的钱包：今日收入与四项合计，四项明细（合计、记录、颜色、加载更多）
 */
public class HuWalletActivityTest extends AppTest {

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void walletShowsSumsAndEachRowOpensItsRecords() throws Exception {
		// 再加 11 笔今天的 10 元小费
		String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Eleven more 10.00 tips dated today make today's total 110.00 (11 × 10).
		startServer(SeedCopies.add(seed(), "wallet", "id", 3, 11, "changeTime", today));
		login(PHONE, PASSWORD);
		HuWalletActivity w = Robolectric.setupActivity(HuWalletActivity.class);
		settle();
		assertEquals("我的钱包", text(w, R.id.title_text));
		assertEquals("110.00", text(w, R.id.total));
		assertEquals("215.00", text(w, R.id.bank_money));
		assertEquals("175.00", text(w, R.id.deal_money));
		assertEquals("120.00", text(w, R.id.purchasing_money));
		assertEquals("30.00", text(w, R.id.withdrawing));

		Object[][] kinds = {
				{ R.id.bank_money_layout, 1, "可用余额明细", "可用余额", "215.00", 20, "+10.00" },
				{ R.id.deal_money_layout, 3, "小费总额明细", "小费总额", "175.00", 16, "+10.00" },
				{ R.id.purchasing_money_layout, 2, "代购总额明细", "代购总额", "120.00", 2, "+88.00" },
				{ R.id.withdrawing_layout, 4, "正在提取明细", "正在提取", "30.00", 1, "-30.00" } };
		for (Object[] k : kinds) {
			w.findViewById((Integer) k[0]).performClick();
			Intent intent = shadowOf(w).getNextStartedActivity();
			assertEquals(HuWalletRecordActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(k[1], intent.getIntExtra("type", 0));
			HuWalletRecordActivity r = Robolectric.buildActivity(HuWalletRecordActivity.class, intent).setup().get();
			settle();
			assertEquals(k[2], text(r, R.id.title_text));
			assertEquals(k[3], text(r, R.id.money_text));
			assertEquals(k[4], text(r, R.id.money));
			XListView list = (XListView) r.findViewById(R.id.wallet_listview);
			ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			int all = (Integer) k[5];
			// The first page holds at most 10 records: a kind with 20 shows 10 at first, one with
			// 1 shows 1.
			assertEquals(Math.min(all, 10), rows.getCount());
			// Clicking the footer, the outer adapter's last position, loads the remaining records.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			settle();
			assertEquals(all, rows.getCount());
			// 最早的一笔在最后：收入绿色带“+”，提现红色
			TextView money = (TextView) rows.getView(all - 1, null, null).findViewById(R.id.money_data);
			assertEquals(k[6], money.getText().toString());
			boolean income = money.getText().toString().startsWith("+");
			// The colour follows the sign: amounts starting with "+" are green, the others red.
			assertEquals(w.getResources().getColor(income ? R.color.green_39 : R.color.red_e6), money.getCurrentTextColor());
		}
	}

	@Test
	public void withdrawBeforeWalletLoadsOpensNothing() {
		login(PHONE, PASSWORD);
		// The server is stopped so the wallet data never arrives.
		server.stop();
		HuWalletActivity w = Robolectric.setupActivity(HuWalletActivity.class);
		settle();
		w.findViewById(R.id.withdrawals).performClick();
		assertNull(shadowOf(w).getNextStartedActivity());
	}
}
