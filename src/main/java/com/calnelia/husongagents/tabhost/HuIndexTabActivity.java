/*
 * Home screen hosting three tabs (near, task, mine) with the current city in the header. A
 * cityName extra, when present, sets the shared BaseActivity.cityName, and the header is refreshed
 * on every resume. Tapping the city opens the city list for a result. A returned city updates the
 * static field and the header and is announced to other screens by broadcast.
 */
package com.calnelia.husongagents.tabhost;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.activity.BaseActivity;
import com.calnelia.husongagents.activity.CityListActivity;
import com.calnelia.husongagents.activity.HuNearActivity;
import com.calnelia.husongagents.activity.HuTaskActivity;
import com.calnelia.husongagents.activity.UserInfoActivity;
import com.calnelia.husongagents.app.AppManager;

/**
 * 首页：附近、任务、我的三个标签，顶部显示当前城市，点击切换城市
 */
@SuppressWarnings("deprecation")
public class HuIndexTabActivity extends TabActivity implements View.OnClickListener {

	private TabHost tabHost;
	private TextView location; // 当前城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers itself directly because it does not extend BaseActivity.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.hu_index_tab);
		String city = getIntent().getStringExtra("cityName");
		// Without the extra, cityName keeps whatever the location callback or an earlier choice
		// set.
		if (city != null) {
			BaseActivity.cityName = city;
		}
		location = (TextView) findViewById(R.id.location);
		location.setOnClickListener(this);
		initTab();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 定位可能在页面打开后才完成，每次回到首页刷新城市
		setCityText();
	}

	/**
	 * 初始化三个标签
	 */
	private void initTab() {
		tabHost = getTabHost();
		addTab("near", "附近", R.drawable.radio_left_tab, HuNearActivity.class);
		addTab("task", "任务", R.drawable.radio_center_tab, HuTaskActivity.class);
		addTab("mine", "我的", R.drawable.radio_right_tab, UserInfoActivity.class);
		// Tab 0, near, shows first.
		tabHost.setCurrentTab(0);
	}

	/**
	 * 添加一个标签
	 */
	private void addTab(String tag, String text, int background, Class<?> cls) {
		View view = LayoutInflater.from(this).inflate(R.layout.hu_index_tab_item, null);
		TextView tab_tv_text = (TextView) view.findViewById(R.id.tab_tv_text);
		tab_tv_text.setText(text);
		view.setBackgroundResource(background);
		Intent intent = new Intent(this, cls);
		// Each tab hosts its activity through an intent, keyed by the tag.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(view).setContent(intent));
	}

	/**
	 * 顶部显示当前城市（去掉“市”字）
	 */
	private void setCityText() {
		String city = BaseActivity.cityName;
		// Cuts at the first 市, so 北京市 shows as 北京; a null city leaves the text empty.
		if (city != null && city.indexOf("市") != -1) {
			city = city.substring(0, city.indexOf("市"));
		}
		location.setText(city);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location: // 切换城市
			Intent intent = new Intent(this, CityListActivity.class);
			intent.putExtra("city", BaseActivity.cityName);
			// Request code 1002; onActivityResult switches only on the result code.
			startActivityForResult(intent, 1002);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择城市返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1002 with a non-null cityName extra changes the city; other results are
		// ignored.
		switch (resultCode) {
		case 1002:
			if (data != null && data.getStringExtra("cityName") != null) {
				BaseActivity.cityName = data.getStringExtra("cityName");
				setCityText();
				// 通知各页面城市已切换
				sendBroadcast(new Intent("com.calnelia.husong.RECEIVER_CITY_CHANGE_ACTION"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Takes this screen off the AppManager stack.
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
