/*
 * Pages through the broker's evaluations in a list with two tabs that pick which kind is shown.
 * The chosen kind lives in the static EvaluationListAdapter.evaluate_type, which loadData sends as
 * "type". A startid cursor marks the paging position: it is 0 for the first page and afterwards
 * holds the evaluateid of the last row received. loadData(1) appends the next page for pull-up
 * loading, while loadData(2) clears the rows and starts again after a tab change. The loadfinish
 * flag stops pull-up loads from overlapping a pending request, and an empty-page layout replaces
 * the list when there are no rows.
 */
package com.calnelia.husongagents.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.EvaluationListAdapter;
import com.calnelia.husongagents.bean.EvaluationList;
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

/**
 * 评价列表
 * 
 */

public class EvaluationListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private static final String TAG = "EvaluationListActivity";
	private XListView listview;// 评价列表
	private EvaluationListAdapter adapter;
	private List<EvaluationList> list;
	private LinearLayout empty_layout;// 空白页面显示
	/**
	 * Set false in onStart and true in onFinish, so it is false only while a request is in flight.
	 */
	private boolean loadfinish = true;// 数据是否加载完成
	private RadioGroup news_group;
	private RadioButton evaluate_from, evaluate_to;
	/**
	 * 0 asks for the first page; after each non-empty page it holds the last row's evaluateid.
	 */
	private int startid=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation_list);
		// This static is shared with the adapter and read by loadData, so it must match the
		// checked tab before the first request.
		EvaluationListAdapter.evaluate_type = 1;// 打开时显示收到的评价，与默认选中的标签一致
		initBack();
		find();
		initListView();
		loadData(1);
	}

	private void find() {
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
		news_group = (RadioGroup) findViewById(R.id.news_group);
		evaluate_from = (RadioButton) findViewById(R.id.news_evaluate);
		evaluate_to = (RadioButton) findViewById(R.id.news_notice);
		news_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == evaluate_from.getId()) {
					EvaluationListAdapter.evaluate_type=1;
					// Resetting the cursor makes the new tab start at its first page, and type 2
					// drops the old tab's rows.
					startid=0;
					loadData(2);
				} else if (checkedId == evaluate_to.getId()) {
					EvaluationListAdapter.evaluate_type=2;
					startid=0;
					loadData(2);
				}
			}
		});
	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.evaluation_listview);
		list = new ArrayList<>();
		adapter = new EvaluationListAdapter(this, list);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		// Shows the loading footer while the first page loads; onFinish stops it with
		// stopLoadMore.
		listview.startLoadMore();
		listview.setRefreshTime();
		listview.setAdapter(adapter);
		// Registers this activity under id 1; onRefresh does nothing because pull-to-refresh is
		// disabled.
		listview.setXListViewListener(this,1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	// type: 1 追加下一页, 2 清空后重新加载
	public void loadData(final int type) {
		RequestParams params = new RequestParams();
		params.put("devicenumber", "DEVICE-NUMBER-PLACEHOLDER");
		params.put("startid", startid);
		// Pages hold at most 10 rows.
		params.put("size", 10);
		params.put("type", EvaluationListAdapter.evaluate_type);
		params.put("brokerid", getSavedUser().popid);
		HttpUtil.post("https://www.service-host.example/brokerConsumer/evaluate/myevaluates", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "https://www.service-host.example/brokerConsumer/evaluate/myevaluates", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessagePage<List<EvaluationList>>> typeToken = new TypeToken<MessagePage<List<EvaluationList>>>() {
				};
				MessagePage<List<EvaluationList>> dataPackage = GSONUtils.fromJson(data, typeToken);
				if (dataPackage.code == 0) {
					if (type == 2) {
						// Clearing only after a success reply means a failed tab switch leaves the
						// previous rows on screen.
						adapter.list.clear();
						adapter.notifyDataSetChanged();
						listview.setPullLoadEnable(true);// 重新加载从第一页起，可以再加载更多
					}
					if (CollectionUtils.isNotEmpty(dataPackage.datas)) {
						adapter.addAll(dataPackage.datas);
						// For example, a page whose last row has evaluateid 57 makes the next
						// request send startid 57.
						startid = dataPackage.datas.get(dataPackage.datas.size() - 1).evaluateid;
					} else {
						// An empty page means the end of the list, so pull-up stays off until a
						// type 2 reload turns it back on.
						listview.setPullLoadEnable(false);
					}
					// Visibility depends on the total rows held, not on this page, so an empty
					// later page keeps earlier rows showing.
					if (adapter.list.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						empty_layout.setVisibility(View.GONE);
					} else {
						listview.setVisibility(View.GONE);
						empty_layout.setVisibility(View.VISIBLE);
					}

				} else {
					AppToast.toastShortMessage(mContext, dataPackage.message);
				}

			}

			@Override
			public void onStart() {
				loadfinish = false;
			}

			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the footer always stops and
				// loading is allowed again.
				listview.stopLoadMore();
				loadfinish = true;
			}
		});
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
		// A pull-up that arrives while a request is pending is dropped rather than queued.
		if (loadfinish) {
			loadData(1);
		}
	}

}
