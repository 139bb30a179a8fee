/*
 * Lists the agent's finished orders in a list that supports pull-to-refresh and load-more, and
 * opens an order's details on tap. loadData posts a cursor, startid, with a page size of 10,
 * appends the reply, and moves the cursor to the last item's orderid. A refresh resets the cursor
 * and clears the old rows once the reply succeeds. loadFinish and loadrefresh fall in onStart and
 * return in onFinish, so pulls are ignored while a request runs. The tapped row is remembered in
 * adapter.pos, and when the details screen returns result 1003, that record is marked as evaluated
 * in place.
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.HuRecordAdapter;
import com.calnelia.husongagents.bean.HuRecord;
import com.calnelia.husongagents.bean.MessagePage;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.CollectionUtils;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.xlist.XListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HuRecordListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private static final String TAG = "HuCircleActivity";

	/** 订单记录 */
	private LinearLayout empty_layout;
	private XListView listview;
	private List<HuRecord> list;
	private HuRecordAdapter adapter;

	private boolean loadFinish = true;
	private boolean loadrefresh = true;
	/**
	 * Paging cursor: 0 asks for the first page, otherwise it holds the orderid of the last record
	 * shown.
	 */
	private int startid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hu_record_list);
		initTitle(getResources().getString(R.string.hu_record));
		initBack();

		initListView();
		// Type 1 appends; onRefresh passes 2 to replace the list instead.
		loadData(1);
	}

	private void initListView() {
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
		listview = (XListView) findViewById(R.id.record_listview);
		list = new ArrayList<HuRecord>();
		adapter = new HuRecordAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.startLoadMore();
		listview.setRefreshTime();
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this, 1);
	}

	private void loadData(final int type) {
		RequestParams params = new RequestParams();
		// The device number here comes from the inherited getCode.
		params.put("devicenumber", getCode());
		params.put("startid", startid);
		params.put("size", 10);
		params.put("brokerid", getSavedUser().popid);
		HttpUtil.post("https://www.broker-service.example/brokerConsumer/order/finished", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessagePage<List<HuRecord>>> token = new TypeToken<MessagePage<List<HuRecord>>>() {
						};
						MessagePage<List<HuRecord>> dataPackage = GSONUtils
								.fromJson(data, token);
						if (dataPackage.code == 0) {
							// 2 表示刷新，先清空旧数据，从第一页起重新可以加载更多
							if (type == 2) {
								adapter.list.clear();
								adapter.notifyDataSetChanged();
								listview.setPullLoadEnable(true);
							}
							if (CollectionUtils.isNotEmpty(dataPackage.datas)) {
								adapter.addAll(dataPackage.datas);
								// For example, a page ending with order 812 makes the next
								// load-more send startid 812.
								startid = dataPackage.datas.get(dataPackage.datas.size() - 1).orderid;
							} else {
								// An empty page means nothing older is left, so load-more stays
								// off until a successful refresh.
								listview.setPullLoadEnable(false);
							}
							// Chooses between the list and the empty placeholder by the adapter's
							// total count, not by this page's size.
							if (adapter.list.size() > 0) {
								listview.setVisibility(View.VISIBLE);
								empty_layout.setVisibility(View.GONE);
							} else {
								listview.setVisibility(View.GONE);
								empty_layout.setVisibility(View.VISIBLE);
							}
						} else {
							AppToast.toastShortMessage(mContext,
									dataPackage.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failures are only logged, with no toast; onFinish still re-enables the
						// pulls.
						LogUtil.e(TAG,
								"https://www.broker-service.example/brokerConsumer/order/finished",
								throwable);
					}

					@Override
					public void onStart() {
						loadFinish = false;
						loadrefresh = false;
					}

					@Override
					public void onFinish() {
						listview.stopLoadMore();
						loadFinish = true;
						listview.stopRefresh();
						loadrefresh = true;
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有下拉头部，位置需减一
		adapter.pos = position - 1;
		Intent intent = new Intent();
		intent.setClass(mContext, MyHuOrderActivity.class);
		intent.putExtra("orderId", adapter.list.get(position - 1).orderid);
		// Opens the order details for the tapped orderid with request code 1003.
		startActivityForResult(intent, 1003);
	}

	@Override
	public void onRefresh(int id) {
		if (loadrefresh) {
			// Resets the cursor before posting so the server returns the newest page.
			startid = 0;
			loadData(2);
			listview.setRefreshTime();
		}
	}

	@Override
	public void onLoadMore(int id) {
		if (loadFinish) {
			loadData(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code only, so any screen that finishes with 1003 marks the row at
		// adapter.pos.
		switch (resultCode) {
		case 1003:
			// 改变isEvaluated的值
			adapter.list.get(adapter.pos).isEvaluated = 1;
			// Redraws the list so the row shows its evaluated state.
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
