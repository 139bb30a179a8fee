/*
 * Lists the four order-type choices and returns the tapped one to the caller. Each OrderType gets
 * its position as startid, so 全部 is 0, and the choice goes back through setResult with result code
 * 1002 under the extra "orderType".
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.HuNearSelectAdapter;
import com.calnelia.husongagents.bean.OrderType;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近订单类型筛选：全部、代办、代购、代送
 */
public class HuNearSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView select_listview;
	private HuNearSelectAdapter adapter;
	private String[] names = { "全部", "代办", "代购", "代送" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hu_near_select);
		initTitle("订单类型");
		initBack();
		initListView();
	}

	/**
	 * 初始化类型列表，startid 为类型编号（0 全部）
	 */
	private void initListView() {
		select_listview = (ListView) findViewById(R.id.select_listview);
		List<OrderType> list = new ArrayList<OrderType>();
		for (int i = 0; i < names.length; i++) {
			OrderType orderType = new OrderType();
			// startid equals the index in names; for example 代购 at index 2 gets startid 2.
			orderType.startid = i;
			orderType.name = names[i];
			list.add(orderType);
		}
		adapter = new HuNearSelectAdapter(mContext, list);
		select_listview.setAdapter(adapter);
		select_listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// adapter.list is the same list built in initListView, so position maps straight to its
		// OrderType.
		intent.putExtra("orderType", adapter.list.get(position));
		setResult(1002, intent);
		finish();
	}
}
