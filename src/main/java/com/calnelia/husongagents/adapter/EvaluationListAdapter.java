/*
 * Shows user evaluations with nickname, text, creation time and a star rating. Which of two row
 * layouts is inflated depends on the static evaluate_type, so one setting applies to every
 * instance of this adapter at once.
 */
package com.calnelia.husongagents.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.adapter.base.BaseListAdapter;
import com.calnelia.husongagents.adapter.base.ViewHolder;
import com.calnelia.husongagents.bean.EvaluationList;

import java.util.List;

/**
 * 
* @Description: 用户评价列表适配器
* @ClassName: EvaluationListAdapter 
 */ 
public class EvaluationListAdapter extends BaseListAdapter<EvaluationList> {
	
	/**
	 * A value of 1 selects evaluation_item_from and any other value selects evaluation_item_to.
	 * The field is read at each inflation, so changing it only affects rows created afterwards.
	 * Both layouts need the four view ids that setData looks up.
	 */
	public static int evaluate_type=1;
	
	public EvaluationListAdapter(Context context, List<EvaluationList> msgList) {
		super(context, msgList);
	}

	private View createViewByType() {
		View view;
		if (evaluate_type==1) {
			view = mInflater.inflate(R.layout.evaluation_item_from, null);
		}else {
			view = mInflater.inflate(R.layout.evaluation_item_to, null);
		}
		return view;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = null;
		EvaluationList item = list.get(position);
		if (null == view) {
			view = createViewByType() ;
			
		} 
		setData(item,view,position);
		return view;
	}
	
	private void setData(EvaluationList item, View convertView, int position) {
		TextView username=ViewHolder.get(convertView, R.id.username);
		TextView evaluation_content=ViewHolder.get(convertView, R.id.evaluation_content);
		TextView evaluation_time=ViewHolder.get(convertView, R.id.evaluation_time);
		RatingBar evaluation_point=ViewHolder.get(convertView, R.id.evaluation_point);
		
		username.setText(item.nickname);
		evaluation_content.setText(item.content);
		evaluation_time.setText(item.createtime);
		// The point is cast to float for the RatingBar, and how it is drawn depends on that bar's
		// star count and step in the layout.
		evaluation_point.setRating((float) item.point);
        
	}

}
