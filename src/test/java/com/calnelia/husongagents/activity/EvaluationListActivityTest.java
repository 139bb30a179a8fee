/*
 * Checks the evaluation list with its two tabs. The received tab loads first, and clicking
 * news_notice switches to the given tab. row() renders one data row and joins the label, name,
 * rating and content with "|", so a whole row is compared in one string. The second test shows
 * that running out of pages on one tab does not stop load-more on the other.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.xlist.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J31 我的评价：收到的与给出的，各用自己的行布局
 */
public class EvaluationListActivityTest extends AppTest {

	/** 第 i 行：标签 | 雇主昵称 | 星级 | 内容 */
	private static String row(XListView list, int i) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Adding getHeadersCount() skips the pull-to-refresh header, so index 0 is the first data
		// row.
		View row = adapter.getView(adapter.getHeadersCount() + i, null, list);
		return ((TextView) row.findViewById(R.id.evaluation_text)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.username)).getText() + "|"
				+ ((RatingBar) row.findViewById(R.id.evaluation_point)).getRating() + "|"
				+ ((TextView) row.findViewById(R.id.evaluation_content)).getText();
	}

	@Test
	public void receivedThenGivenEvaluations() {
		login(PHONE, PASSWORD);
		EvaluationListActivity a = Robolectric.setupActivity(EvaluationListActivity.class);
		settle();
		XListView list = (XListView) a.findViewById(R.id.evaluation_listview);
		// Five received rows is less than a page, so the loadMore below leaves the count
		// unchanged.
		assertEquals(5, HuNewsActivityTest.rows(list));
		assertEquals("来自雇主|陈女士|5.0|蛋糕完好无损，好评", row(list, 0));
		assertEquals("来自雇主|刘小姐|4.5|办事靠谱", row(list, 2));
		HuNewsActivityTest.loadMore(list);
		assertEquals(5, HuNewsActivityTest.rows(list));

		// news_notice acts as the tab switch to the given evaluations, which reuse the same list
		// view.
		a.findViewById(R.id.news_notice).performClick();
		settle();
		assertEquals(3, HuNewsActivityTest.rows(list));
		assertEquals("我评价了|陈女士|5.0|雇主大方，还多给了小费", row(list, 0));
		assertEquals("我评价了|赵先生|4.0|雇主按时确认", row(list, 1));
		// A tab with rows keeps the empty layout hidden.
		assertEquals(View.GONE, a.findViewById(R.id.empty_layout).getVisibility());
	}

	@Test
	public void otherTabLoadsMoreAfterFirstRanOut() throws Exception {
		// 给出的评价共 11 条
		startServer(SeedCopies.add(seed(), "evaluations", "evaluateid", 8, 8, null, null));
		// The enlarged seed is served before login, so every request in this test sees it.
		login(PHONE, PASSWORD);
		EvaluationListActivity a = Robolectric.setupActivity(EvaluationListActivity.class);
		settle();
		XListView list = (XListView) a.findViewById(R.id.evaluation_listview);
		// This exhausts paging on the received tab first. The given tab must still page on its
		// own: a first page of 10, then 10 + 1 = 11.
		HuNewsActivityTest.loadMore(list);
		a.findViewById(R.id.news_notice).performClick();
		settle();
		assertEquals(10, HuNewsActivityTest.rows(list));
		HuNewsActivityTest.loadMore(list);
		assertEquals(11, HuNewsActivityTest.rows(list));
	}
}
