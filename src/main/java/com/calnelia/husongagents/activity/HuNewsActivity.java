/*
 * Lists the agent's notifications ten at a time in a list that supports pull-to-refresh and
 * load-more. Opening the screen zeroes the stored "news_number" count and requests the first page.
 * loadData posts a cursor, startid, appends the returned messages, and moves the cursor to the
 * last messageId. A refresh first resets the cursor to 0, and the old rows are cleared only when
 * the reply arrives. The loadfinish and loadrefresh flags drop in onStart and rise again in
 * onFinish, so the list callbacks ignore pulls while a request is in flight.
 */
package com.calnelia.husongagents.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.HuNewsAdapter;
import com.calnelia.husongagents.bean.HuNews;
import com.calnelia.husongagents.bean.MessagePage;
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

public class HuNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private static final String TAG = "HuNewsActivity";
	/** 通知列表 */
	private XListView listview;
	private List<HuNews> list;
	private HuNewsAdapter adapter;
	private boolean loadfinish = true;
	private boolean loadrefresh = true;
	private LinearLayout empty_layout;
	
	private int startid = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hu_news);
		initTitle("通知");
		initBack();
		find();
		// Clears the saved "news_number" count in the "HuSongAgents" preferences; commit writes
		// synchronously before the list loads.
		SharedPreferences.Editor editor = getSharedPreferences("HuSongAgents", MODE_PRIVATE).edit();
		editor.putInt("news_number", 0);
		editor.commit();

		initListView();
		loadData(1);
	}

	private void find() {
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.employer_listview);
		list = new ArrayList<HuNews>();
		adapter = new HuNewsAdapter(this, list);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		// Image loading keeps running during slow scrolls and pauses only during flings.
		listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		listview.startLoadMore();
		listview.setRefreshTime();
		listview.setAdapter(adapter);
		listview.setXListViewListener(this, 1);
	}

	/**获取消息接口*/
	public void loadData(final int type) {
		// The type argument only steers how the reply is handled (1 appends the next page, 2
		// replaces the list); the request itself always sends type 1.
		RequestParams params = new RequestParams();
		params.put("devicenumber", "DEVICE_NUMBER_PLACEHOLDER");
		// startid is the paging cursor: 0 for the first page, otherwise the messageId of the last
		// item loaded.
		params.put("startid", startid);
		params.put("size", 10);
		params.put("type", 1);
		params.put("brokerid", getSavedUser().popid);
		HttpUtil.post("https://www.broker-service.example/brokerConsumer/broker/messages", params,
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						loadfinish = false;
						loadrefresh = false;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessagePage<List<HuNews>>> token = new TypeToken<MessagePage<List<HuNews>>>() {
						};
						MessagePage<List<HuNews>> dataPackage = GSONUtils
								.fromJson(data, token);
						if (dataPackage.code == 0) {
							// 2 表示刷新，先清空旧数据，从第一页起重新可以加载更多
							if (type == 2) {
								adapter.list.clear();
								adapter.notifyDataSetChanged();
								listview.setPullLoadEnable(true);
							}
							//如果返回来的数据不为空
							if (CollectionUtils.isNotEmpty(dataPackage.datas)) {
								adapter.addAll(dataPackage.datas);
								//记录起始id号
								startid = dataPackage.datas.get(dataPackage.datas.size() - 1).messageId;
							} else {
								// An empty page means there are no more messages, so load-more is
								// turned off until a successful refresh turns it back on.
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
						// Failures are only logged; the flags still reset in onFinish, so the user
						// can pull again to retry.
						LogUtil.e(TAG,
								"https://www.broker-service.example/brokerConsumer/broker/messages",
								throwable);
					}
					@Override
					public void onFinish() {
						listview.stopLoadMore();
						loadfinish = true;
						listview.stopRefresh();
						loadrefresh = true;
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	@Override
	public void onRefresh(int id) {
		if (loadrefresh) {
			// Resets the cursor before the request so the first page comes back; the list itself
			// is cleared only on success.
			startid = 0;
			loadData(2);
			listview.setRefreshTime();
		}
	}
	@Override
	public void onLoadMore(int id) {
		// Skipped while any request is pending, since onStart clears both flags.
		if (loadfinish) {
			loadData(1);
		}
	}
}
