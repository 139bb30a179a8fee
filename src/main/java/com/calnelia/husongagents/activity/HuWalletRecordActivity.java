/*
 * Lists wallet detail records for one of four categories chosen by the "type" extra (1 to 4), with
 * a header that shows the category's total. The type picks the title, the header label and,
 * through type_array, the category string sent to the details endpoint. Records are fetched ten at
 * a time with lastid as a cursor. Each non-empty page is appended to the adapter and moves lastid
 * to the last record's id, and an empty page turns off pull-to-load. The loadfinish flag stops
 * load-more from starting a request while another is still running.
 */
package com.calnelia.husongagents.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.HuWalletRecordAdapter;
import com.calnelia.husongagents.adapter.base.ViewHolder;
import com.calnelia.husongagents.bean.HuWalletRecord;
import com.calnelia.husongagents.bean.MessagePage;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.CollectionUtils;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.xlist.XListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 钱包明细记录
 *
 */
public class HuWalletRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private static final String TAG = "HuWalletRecordActivity";
	private View header;
	private XListView listview;
	private List<HuWalletRecord> list; // 数据
	private HuWalletRecordAdapter adapter; // 数据适配器
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * True when no request is running. It is set to false in onStart and back to true in onFinish.
	 */
	private boolean loadfinish = true;
	private int record_type;
	private TextView money, money_text;
	/**
	 * Indexed by record_type - 1, so type 1 sends "balance" and type 3 sends "tip".
	 */
	private String[] type_array = { "balance", "buy", "tip", "withdraw" };
	/**
	 * Paging cursor. The value 0 asks for the first page; after that it holds the id of the last
	 * record received.
	 */
	private int lastid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hu_wallet_record_list);
		record_type = getIntent().getIntExtra("type", -1);
		// The header is inflated with no parent and only later added to the list in initListView,
		// so its views are looked up here from the header itself.
		header = mInflater.inflate(R.layout.hu_wallet_record_header, null);
		money = (TextView) ViewHolder.get(header, R.id.money);
		money_text = (TextView) ViewHolder.get(header, R.id.money_text);
		initHeader();
		initBack();
		initListView(); // 绑定XListView
		loadData();
	}

	private void initHeader() {
		switch (record_type) {
		case 1:
			// 1余额明细2代购总额明细3小费总额明细4正在提取明细
			initTitle("可用余额明细");
			money_text.setText(getString(R.string.bank_money));
			break;
		case 2:
			initTitle("代购总额明细");
			money_text.setText(getString(R.string.purchasing_money));
			break;
		case 3:
			initTitle("小费总额明细");
			money_text.setText(getString(R.string.deal_money));
			break;
		case 4:
			initTitle("正在提取明细");
			money_text.setText(getString(R.string.withdrawing));
			break;
		default:
			AppToast.toastShortMessage(mContext, "页面跳转错误！");
			break;
		}
	}

	private void initListView() {
		listview = (XListView) findViewById(R.id.wallet_listview);
		listview.addHeaderView(header);
		list = new ArrayList<HuWalletRecord>();
		adapter = new HuWalletRecordAdapter(HuWalletRecordActivity.this, list);
		listview.setAdapter(adapter);
		// Only pull-up loading is enabled, which fits onRefresh being empty.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(HuWalletRecordActivity.this, 1);
		listview.setOnItemClickListener(this);
	}

	/**
	 * 加载网络请求
	 */
	public void loadData() {
		RequestParams params = new RequestParams();
		params.put("type", type_array[record_type - 1]);
		params.put("popid", getSavedUser().popid);
		params.put("size", 10);
		params.put("lastid", lastid);
		HttpUtil.post("https://api.server.example/brokerConsumer/wallet/details", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "https://api.server.example/brokerConsumer/wallet/details", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessagePage<List<HuWalletRecord>>> token = new TypeToken<MessagePage<List<HuWalletRecord>>>() {
				};
				MessagePage<List<HuWalletRecord>> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.code == 0) {
					// The header total is updated on every successful page, even a page with no
					// records.
					money.setText(df.format(dataPackage.sum) + "");
					if (CollectionUtils.isNotEmpty(dataPackage.datas)) {
						// Read before addAll so the next request continues after the last item of
						// this page. For example, a page ending with id 57 makes the next call
						// send lastid 57.
						lastid = dataPackage.datas.get(dataPackage.datas.size() - 1).id;
						adapter.addAll(dataPackage.datas);
					} else {
						listview.setPullLoadEnable(false);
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
				// Ends the footer's loading state whether the request succeeded or failed.
				listview.stopLoadMore();
				loadfinish = true;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
		if (loadfinish)
			loadData();
	}
}
