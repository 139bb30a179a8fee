/*
 * Shows order-type search options, one string_black row per OrderType with its name as the only
 * text. A new row is inflated on every bindView call and filled through ViewHolder.
 */
package com.calnelia.husongagents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.base.BaseListAdapter;
import com.calnelia.husongagents.adapter.base.ViewHolder;
import com.calnelia.husongagents.bean.OrderType;

import java.util.List;

/**
 * 
* @Description: 附近人互搜索条件适配器

* @ClassName: HuNearSelectAdapter 

 */ 
public class HuNearSelectAdapter extends BaseListAdapter<OrderType> {

	public HuNearSelectAdapter(Context context, List<OrderType> msgList) {
		super(context, msgList);
	}

	private View createViewByType() {
		return mInflater.inflate(R.layout.string_black, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		OrderType item = list.get(position);
		if (null == view) {
			view = createViewByType() ;
			
		} 
		setData(item,view,position);
		return view;
	}
	
	private void setData(final OrderType item, View convertView, final int position) {
		// The layout must contain a TextView with id text. A null name shows as empty, since
		// TextView treats null text as empty.
		TextView text=ViewHolder.get(convertView, R.id.text);
		text.setText(item.name);
		
	}

}
