/*
 * Shows wallet balance changes, one row per HuWalletRecord with its description, time and signed
 * amount. bindView inflates hu_wallet_record_item and setData fills it, colouring income green and
 * everything else red.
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
import com.calnelia.husongagents.bean.HuWalletRecord;

import java.text.DecimalFormat;
import java.util.List;

public class HuWalletRecordAdapter extends BaseListAdapter<HuWalletRecord> {
	private BaseActivity activity;
	/**
	 * Always two decimals, so 12.5 becomes 12.50.
	 */
	private DecimalFormat df =new DecimalFormat("0.00");
	

	public HuWalletRecordAdapter(Context context, List<HuWalletRecord> msgList) {
		super(context, msgList);
		activity = (BaseActivity) context;
	}

	/**
	 * @description 通过类型创建一个view
	 */
	private View createViewByType() {
		return mInflater.inflate(R.layout.hu_wallet_record_item, null);
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// 根据itemView的布局，绑定数据到不同view上
		HuWalletRecord item = list.get(position);
		if (null == view) {
			view = createViewByType();
		}

		setData(item, view, position);
		return view;
	}

	/**
	 * @description 设置数据
	 */
	private void setData(final HuWalletRecord item, View convertView,
			final int position) {
		TextView money_status = ViewHolder.get(convertView, R.id.money_status);
		TextView date = ViewHolder.get(convertView, R.id.date);
		TextView money_data = ViewHolder.get(convertView, R.id.money_data);
		
		money_status.setText(item.changeDesc);
		date.setText(item.changeTime);
		
		// Only a strictly positive total gets a "+" and green. Zero falls to the red branch and
		// shows 0.00.
		if(item.total>0){
			money_data.setTextColor(activity.getResources().getColor(R.color.green_39));
			money_data.setText("+"+df.format(item.total));
		}else{
			money_data.setTextColor(activity.getResources().getColor(R.color.red_e6));
			// Negative totals carry their own minus sign from DecimalFormat, so -3 shows as -3.00.
			// The empty-string concatenation only makes the result a String.
			money_data.setText("" + df.format(item.total));
		}
		
		
	}
}
