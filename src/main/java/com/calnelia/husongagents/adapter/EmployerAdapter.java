/*
 * Shows employer evaluations, one row each with the reviewer's avatar, nickname, creation time and
 * text. Every bindView call inflates a new employer_item row, finds its views through ViewHolder
 * and hands the avatar to the shared ImageLoader, which loads it asynchronously.
 */
package com.calnelia.husongagents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.activity.BaseActivity;
import com.calnelia.husongagents.adapter.base.BaseListAdapter;
import com.calnelia.husongagents.adapter.base.ViewHolder;
import com.calnelia.husongagents.bean.EmployerEvaluates;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.util.PixelUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EmployerAdapter extends BaseListAdapter<EmployerEvaluates> {

	/**
	 * The constructor casts the context, so passing anything other than a BaseActivity throws
	 * ClassCastException.
	 */
	private BaseActivity activity;
	
	public EmployerAdapter(Context context, List<EmployerEvaluates> msgList) {
		super(context, msgList);
		 activity=(BaseActivity) context;
	}

	private View createViewByType() {
		return mInflater.inflate(R.layout.employer_item, null);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		EmployerEvaluates item = list.get(position);
		if (null == view) {
			view = createViewByType() ;
			
		} 
		setData(item,view,position);
		return view;
	}
	
	private void setData(EmployerEvaluates item, View convertView, int position) {
		ImageView header_img=ViewHolder.get(convertView, R.id.header_img);
		TextView username=ViewHolder.get(convertView, R.id.username);
		TextView time=ViewHolder.get(convertView, R.id.time);
		TextView content=ViewHolder.get(convertView, R.id.content);
		
		// The size suffix is appended by string concatenation, so a null headerpath becomes the
		// text "null" followed by the suffix. The header options receive 30dp already converted to
		// pixels.
		ImageLoader.getInstance().displayImage(item.headerpath + "@150w_150h_1l",header_img, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(30)));
		username.setText(item.nickname);
		time.setText(item.createtime);
		content.setText(item.content);
        
	}

}
