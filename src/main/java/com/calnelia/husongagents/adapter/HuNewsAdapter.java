/*
 * Shows messages as rows of creation time and message text, inflating a new hu_news_item row on
 * each bindView call and finding its views through ViewHolder.
 */
package com.calnelia.husongagents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.base.BaseListAdapter;
import com.calnelia.husongagents.adapter.base.ViewHolder;
import com.calnelia.husongagents.bean.HuNews;

import java.util.List;

/**
 * 
* @Description: 互信息列表适配器
* @ClassName: HuNewsAdapter 
 */ 
public class HuNewsAdapter extends BaseListAdapter<HuNews> {

	public HuNewsAdapter(Context context, List<HuNews> msgList) {
		super(context, msgList);
	}

	private View createViewByType() {
		return mInflater.inflate(R.layout.hu_news_item, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		HuNews item = list.get(position);
		if (null == view) {
			view = createViewByType() ;
			
		} 
		setData(item,view,position);
		return view;
	}
	
	private void setData(HuNews item, View convertView, int position) {
		TextView time=ViewHolder.get(convertView, R.id.news_time);
		TextView content=ViewHolder.get(convertView, R.id.news_content);
		
		// The time string is shown as received with no date formatting, and hu_news_item must
		// contain the ids news_time and news_content.
		time.setText(item.createtime);
		content.setText(item.message);
        
	}

}
