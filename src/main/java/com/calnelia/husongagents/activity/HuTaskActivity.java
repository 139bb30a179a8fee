/*
 * Shows a logged-in broker's task list in a pull-to-refresh list, paging it from a remote
 * task-list endpoint ten items at a time. onResume and pull-to-refresh reset the paging cursor and
 * reload with type 2, which empties the adapter first, while load-more appends with type 1. A
 * login button opens the login screen. Returning results either reload the whole list or patch the
 * row that was opened, located through item_pos.
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.HuTaskAdapter;
import com.calnelia.husongagents.app.AppManager;
import com.calnelia.husongagents.bean.MessagePage;
import com.calnelia.husongagents.bean.TaskBean;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.CollectionUtils;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.xlist.XListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HuTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView listview;
	/**
	 * Adapter index of the row last opened, already corrected for the header row; read when the
	 * detail screen returns a result.
	 */
	public static int item_pos = 0;
	private HuTaskAdapter adapter;
	private RelativeLayout notice_layout;
	private LinearLayout empty_layout;
	private List<TaskBean> list;
	/**
	 * Each flag is false from a request's start until its finish, so refresh or load-more gestures
	 * made while a request is running are ignored.
	 */
	private boolean loadfinish = true, loadrefresh = true;

	/**
	 * When true, the next onResume reloads from the first page; public static so it can be set
	 * from outside this class.
	 */
	public static boolean is_refresh = true;

	/**
	 * Paging cursor sent as startid: 0 requests the first page, otherwise it holds the
	 * orderbrokerid of the last task received.
	 */
	private int startid = 0;
	private static final String TAG = "HuTaskActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hu_task);

		addOnClickListener(R.id.login);

		find();
		initListView();
	}

	@Override
	protected void onResume() {
		// Marks the other screen's list for reload on its next resume.
		HuNearActivity.is_refresh = true;
		if (isLogin()) {
			if (is_refresh) {
				startid = 0;
				loadData(2);
			}
			notice_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.GONE);
			notice_layout.setVisibility(View.VISIBLE);
		}
		// Cleared even when logged out, so a pending reload request is consumed either way.
		is_refresh = false;
		super.onResume();
	}

	private void find() {

		listview = (XListView) findViewById(R.id.hu_listview);
		notice_layout = (RelativeLayout) findViewById(R.id.notice_layout);
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
	}

	private void initListView() {
		list = new ArrayList<TaskBean>();

		adapter = new HuTaskAdapter(mContext, list);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

		listview.startLoadMore();
		listview.setRefreshTime();

		listview.setAdapter(adapter);
		listview.setXListViewListener(this, 1);

		listview.setOnItemClickListener(this);
	}

	/**
	 * 从后台请求数据
	 * 
	 */

	private void loadData(final int type) {

		RequestParams params = new RequestParams();
		params.put("brokerid", getSavedUser().popid);
		params.put("startid", startid);
		params.put("size", 10);
		params.put("cityname", cityName);

		LogUtil.i(TAG, "-->>" + params.toString());
		HttpUtil.post("https://www.agency.example/brokerConsumer/order/tasklist", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						LogUtil.e(TAG, "https://www.agency.example/brokerConsumer/order/tasklist", throwable);
						AppToast.toastShortMessage(mContext, "网络异常，请稍后重试");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						LogUtil.i(TAG, responseString);

						TypeToken<MessagePage<List<TaskBean>>> token = new TypeToken<MessagePage<List<TaskBean>>>() {
						};
						MessagePage<List<TaskBean>> data = GSONUtils.fromJson(
								responseString, token);
						// A code of 0 means success; any other code only toasts the server's
						// message and leaves the list untouched.
						if (data.code == 0) {
							// A type 2 load replaces the list and turns load-more back on, since
							// an earlier empty page may have switched it off.
							if (type == 2) {
								adapter.list.clear();
								adapter.notifyDataSetChanged();
								listview.setPullLoadEnable(true);
							}
							if (CollectionUtils.isNotEmpty(data.datas)) {
								adapter.addAll(data.datas);
								// For example, if the last task on a page has orderbrokerid 57,
								// the next load-more sends startid 57.
								startid = data.datas.get(data.datas.size() - 1).orderbrokerid;
							} else {
								// An empty page means no more data; load-more stays off until the
								// next type 2 load.
								listview.setPullLoadEnable(false);
							}
							if (adapter.list.size() > 0) {
								listview.setVisibility(View.VISIBLE);
								empty_layout.setVisibility(View.GONE);
							} else {
								listview.setVisibility(View.GONE);
								empty_layout.setVisibility(View.VISIBLE);
							}
						} else {
							AppToast.toastShortMessage(mContext, data.message);
						}
					}

					@Override
					public void onStart() {
						loadfinish = false;
						loadrefresh = false;
					}

					@Override
					public void onFinish() {
						// onFinish follows both success and failure, so both header and footer
						// animations stop and both gestures are re-enabled.
						listview.stopLoadMore();
						loadfinish = true;
						listview.stopRefresh();
						loadrefresh = true;
					}

				});
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {

		case R.id.login:
			intent.setClass(mContext, LoginActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1002);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position includes the list's header row, so tapping the first task gives position 1
		// and index 0.
		item_pos = position - 1;
		Intent intent = new Intent();
		intent.setClass(mContext, MyHuOrderActivity.class);
		intent.putExtra("orderId", adapter.list.get(position - 1).orderid);
		startActivityForResult(intent, 1003);
	}

	@Override
	public void onRefresh(int id) {
		if (loadrefresh) {
			startid = 0;
			loadData(2);
			listview.setRefreshTime();
		}

	}

	@Override
	public void onLoadMore(int id) {
		if (loadfinish) {
			loadData(1);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode: 1002 comes from login and 1003 from the order
		// screen.
		switch (resultCode) {
		case 1002:
			// Builds a new list and adapter, so rows from before the login are dropped before the
			// first page loads.
			initListView();
			startid = 0;
			loadData(2);

			notice_layout.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			break;
		case 1003:
			int status = data.getIntExtra("status", -1);
			// A status of -1 is the default when the extra is missing and changes nothing, -2
			// removes the opened row, and any other value overwrites that row's status.
			if ((status != -2) & (status != -1)) {
				adapter.list.get(item_pos).status = status;
				adapter.notifyDataSetChanged();
			}else{
				if (status == -2) {
					adapter.list.remove(item_pos);
					adapter.notifyDataSetChanged();
				}
			}

			break;
		}
	}

	private static long firstTime;

	@Override
	public void onBackPressed() {
		/***** 连按两次推出程序 *******/
		if (firstTime + 2000 > System.currentTimeMillis()) {
			AppManager.getAppManager().finishAllActivity();
			AppManager.getAppManager().AppExit(mContext);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else {
			AppToast.toastShortMessage(this, "再按一次退出程序");

		}
		firstTime = System.currentTimeMillis();
	}
}
