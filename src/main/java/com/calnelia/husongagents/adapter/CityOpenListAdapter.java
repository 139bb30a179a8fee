/*
 * Lists opened cities, one row per entry, showing each name with the text from its first "市"
 * onward cut off.
 */
package com.calnelia.husongagents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.base.BaseListAdapter;
import com.calnelia.husongagents.adapter.base.ViewHolder;
import com.calnelia.husongagents.bean.CityList;

import java.util.List;

/**
 * 
* @Description: 开通城市列表适配器
* @ClassName: CityOpenListAdapter 
 */ 
public class CityOpenListAdapter extends BaseListAdapter<CityList> {

	public CityOpenListAdapter(Context context, List<CityList> msgList) {
		super(context, msgList);
	}

	private View createViewByType() {
		return mInflater.inflate(R.layout.city_open_item, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A fresh row is inflated from city_open_item on every call and filled through ViewHolder.
		CityList item = list.get(position);
		if (null == view) {
			view = createViewByType() ;
			
		} 
		setData(item,view);
		return view;
	}
	
	private void setData(CityList item, View convertView) {
		TextView city_name=ViewHolder.get(convertView, R.id.city_name);
		
		// A name without "市" is shown unchanged, and a name that begins with it is shown as empty
		// text.
		city_name.setText(item.name.indexOf("市") != -1 ? item.name.substring(0, item.name.indexOf("市")) : item.name);
        
	}

}
