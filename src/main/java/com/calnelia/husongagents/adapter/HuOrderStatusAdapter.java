/*
 * Shows a list of Test items as rows of three text lines. bindView inflates hu_order_status_item
 * for each position and hands the row and the item to setData, which looks up the title, time and
 * content views and copies text1, text2 and text3 into them.
 */
package com.calnelia.husongagents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.activity.BaseActivity;
import com.calnelia.husongagents.adapter.base.BaseListAdapter;
import com.calnelia.husongagents.adapter.base.ViewHolder;
import com.calnelia.husongagents.bean.Test;

import java.util.List;

public class HuOrderStatusAdapter extends BaseListAdapter<Test> {
	private static final String TAG = "AddressListAdapter";
	private BaseActivity activity;

	public HuOrderStatusAdapter(Context context, List<Test> msgList) {
		super(context, msgList);
		activity = (BaseActivity) context;
	}

	/**
	 * @description 通过类型创建一个view
	 */
	private View createViewByType() {
		return mInflater.inflate(R.layout.hu_order_status_item, null);
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// 根据itemView的布局，绑定数据到不同view上
		Test item = list.get(position);
		if (null == view) {
			view = createViewByType();
		}

		setData(item, view, position);
		return view;
	}

	/**
	 * @description 设置数据
	 */
	private void setData(Test item, View convertView, final int position) {
		// Each id must belong to hu_order_status_item, since the views returned here are used at
		// once without a null check.
		TextView status_title = ViewHolder.get(convertView, R.id.status_title);
		TextView status_time = ViewHolder.get(convertView, R.id.status_time);
		TextView status_content = ViewHolder
				.get(convertView, R.id.status_content);

		status_title.setText(item.text1);
		status_time.setText(item.text2);
		status_content.setText(item.text3);

	}
}
