/*
 * Shows a city picker. On creation it posts the device code to the open-cities service, and when
 * the reply's code is 0 initListView fills a header grid with the open list and the main list with
 * the waiting list. Picking a city from the grid, an open city from the list, or the located-city
 * label ends the screen with result code 1002 and the chosen name under "cityName". A side letter
 * bar jumps the list to the first city of the touched letter and flashes that letter in a window
 * overlay. A Handler hides the overlay one second later, and onDestroy removes it from the
 * WindowManager.
 */
package com.calnelia.husongagents.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.CityListAdapter;
import com.calnelia.husongagents.adapter.CityOpenListAdapter;
import com.calnelia.husongagents.adapter.base.ViewHolder;
import com.calnelia.husongagents.bean.CityBean;
import com.calnelia.husongagents.bean.CityList;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.view.MyGridView;
import com.calnelia.husongagents.view.MyLetterListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class CityListActivity extends BaseActivity {

	private final static String TAG = "CityListActivity";
	private OverlayThread overlayThread;
	private Handler handler;
	private MyLetterListView letterListView;
	private ListView mCityLit;
	private MyGridView mCityGrid;
	private String city;
	private CityListAdapter adapter;
	private CityOpenListAdapter gadapter;
	private TextView now_city_name;
	private View header;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		// When no city was passed, the name becomes empty so the title below builds without a null
		// check.
		city = getIntent().getStringExtra("city");
		if (city == null) {// 还没定位到城市
			city = "";
		}
		// The title keeps only the text before the first 市, so 广州市 gives 开放城市-广州; a name without 市
		// is used whole.
		initTitle("开放城市-"
				+ (city.indexOf("市") != -1 ? city.substring(0,city.indexOf("市")): city));
		initBack();
		// The header is inflated before the request because initListView looks up the grid and the
		// current-city label inside it.
		header = mInflater.inflate(R.layout.city_top, null);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());

		// The request is asynchronous, so the lists are built later in onSuccess. Until then
		// adapter stays null, which the letter listener checks.
		loadData();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
	}

	private void initListView(List<CityList> city_list, List<CityList> open_list) {
		mCityLit = (ListView) findViewById(R.id.city_listview);
		mCityGrid = (MyGridView)ViewHolder.get(header,R.id.city_gridview);
		now_city_name = (TextView)ViewHolder.get(header, R.id.now_city_name);
		// location_cityName is inherited; when it is null the label is left unchanged, but
		// clicking it still returns that null name through onClick.
		if (location_cityName != null)// 定位到城市后才显示当前城市
			now_city_name.setText(location_cityName.indexOf("市") != -1 ? location_cityName.substring(0,location_cityName.indexOf("市")): location_cityName);
		now_city_name.setOnClickListener(this);
		gadapter = new CityOpenListAdapter(this, open_list);
		adapter = new CityListAdapter(this, city_list);
		// Adding the header makes it row 0 of the list, so list rows are one higher than adapter
		// indexes.
		mCityLit.addHeaderView(header);
		mCityGrid.setAdapter(gadapter);
		mCityLit.setAdapter(adapter);
		mCityLit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position-1 maps the clicked row back to its adapter index. Only cities with
				// openstatus 1 are returned; the rest show a not-open toast.
				if(adapter.list.get(position-1).openstatus==1){
					Intent intent = new Intent();
					intent.putExtra("cityName", adapter.list.get(position-1).name);
					setResult(1002, intent);
					finish();
				}else{
					AppToast.toastShortMessage(mContext, "对不起，该城市还未开放");
				}
			}
		});
		mCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// Grid positions need no offset because the grid has no header, and every
				// open-list entry is returned without a status check.
				intent.putExtra("cityName", gadapter.list.get(position).name);
				setResult(1002, intent);
				finish();
			}
		});

	}
	
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("devicenumber", getCode());
		HttpUtil.post("https://www.agent-service.example/brokerConsumer/opencity/cities", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG,
								"https://www.agent-service.example/brokerConsumer/opencity/cities", throwable);
						AppToast.toastShortMessage(mContext, "网络异常，请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo<CityBean>> token = new TypeToken<MessageInfo<CityBean>>() {
						};
						MessageInfo<CityBean> dataPackage = GSONUtils.fromJson(
								data, token);
						// Code 0 marks success: waitList feeds the main list adapter and openList
						// feeds the header grid. Any other code shows the server's message.
						if (dataPackage.code == 0) {
							initListView(dataPackage.datas.waitList, dataPackage.datas.openList);
						}else{
							AppToast.toastShortMessage(mContext,dataPackage.message);
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						// onFinish runs after either success or failure, so the dialog shown in
						// onStart is always closed.
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.now_city_name:
			Intent intent = new Intent();
			// Returns the located name untrimmed, with the same result code and key as the list
			// and grid.
			intent.putExtra("cityName", location_cityName);
			setResult(1002, intent);
			finish();
			break;
		default:
			break;
		}
	}
	

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// 城市列表还没加载成功时没有索引
			if (adapter != null && adapter.alphaIndexer.get(s) != null) {
				// alphaIndexer gives the adapter index of the letter's first city. Adding the
				// header count of 1 scrolls past the header, so index 5 selects row 6.
				int position = adapter.alphaIndexer.get(s);
				mCityLit.setSelection(position + mCityLit.getHeaderViewsCount());
				overlay.setText(adapter.sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide before posting a new one keeps the overlay visible
				// until one second after the last letter change.
				handler.removeCallbacks(overlayThread);
				// 延迟一秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1000);
			}
		}

	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	// 初始化汉语拼音首字母弹出提示框
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay_layout, null);
		overlay.setVisibility(View.INVISIBLE);
		// Not focusable and not touchable, so the overlay never takes input and touches reach the
		// activity beneath it.
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	protected void onDestroy() {
		// 移除加到窗口上的字母提示框
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		// Views added through addView stay attached until removeView, so the overlay is detached
		// here before the base teardown.
		super.onDestroy();
	}

	private TextView overlay;
}
