/*
 * Renders HuRecord history rows and lets the user start an evaluation or replay a voice note from
 * a row. bindView inflates hu_record_item per position and passes it to setData. setData picks an
 * icon and label from ordertypeid, hides the voice button or the description by type, and sets the
 * status from isEvaluated. It also wires the evaluate and voice click listeners.
 */
package com.calnelia.husongagents.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelia.husongagents.R;
import com.calnelia.husongagents.activity.BaseActivity;
import com.calnelia.husongagents.activity.EvaluationActivity;
import com.calnelia.husongagents.adapter.base.BaseListAdapter;
import com.calnelia.husongagents.adapter.base.ViewHolder;
import com.calnelia.husongagents.bean.HuRecord;
import com.calnelia.husongagents.util.VoiceProcess;

import java.text.DecimalFormat;
import java.util.List;

public class HuRecordAdapter extends BaseListAdapter<HuRecord> {
	/**
	 * Pattern "0" drops the fraction and rounds half-even, so a tip of 3.6 shows as 4 and 2.5 as
	 * 2.
	 */
	private DecimalFormat df =new DecimalFormat("0");
	private BaseActivity activity;
	private VoiceProcess voicePro=new VoiceProcess(mContext);
	/**
	 * Index of the row whose evaluate button was pressed last. It is public and written just
	 * before the evaluation screen starts, so code outside the adapter can read it; it stays 0
	 * until the first click.
	 */
	public int pos;

	public HuRecordAdapter(Context context, List<HuRecord> msgList) {
		super(context, msgList);
		activity = (BaseActivity) context;
	}

	/**
	 * @description 通过类型创建一个view
	 */
	private View createViewByType() {
		return mInflater.inflate(R.layout.hu_record_item, null);
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// 根据itemView的布局，绑定数据到不同view上
		HuRecord item = list.get(position);
		if (null == view) {
			view = createViewByType();
		}

		setData(item, view, position);
		return view;
	}

	/**
	 * @description 设置数据
	 */
	private void setData(final HuRecord item, View convertView,
			final int position) {
		TextView hu_time = ViewHolder.get(convertView, R.id.hu_time);
		TextView hu_status = ViewHolder.get(convertView, R.id.hu_status);
		TextView one_content = ViewHolder.get(convertView, R.id.one_content);
		TextView two_content = ViewHolder.get(convertView, R.id.two_content);
		TextView three_content = ViewHolder.get(convertView, R.id.three_content);
		TextView hu_tips = ViewHolder.get(convertView, R.id.hu_tips);
		TextView three_text = ViewHolder.get(convertView, R.id.three_text);

		TextView view = ViewHolder.get(convertView, R.id.confirm);
		TextView evaluate_button = ViewHolder.get(convertView,R.id.evaluate);
		LinearLayout layout =ViewHolder.get(convertView, R.id.phone_layout);
		LinearLayout two_layout = ViewHolder
				.get(convertView, R.id.two_layout);
		ImageView hu_type = ViewHolder.get(convertView, R.id.hu_type);
		final ImageView speaking_img = ViewHolder.get(convertView, R.id.speak_img);

		// Only ordertypeid 3 makes two_layout visible, and only 1 relabels three_text. Any other
		// value leaves these views as the freshly inflated layout defines them.
		if (item.ordertypeid == 3) {
			hu_type.setBackgroundResource(R.drawable.song);
			two_layout.setVisibility(View.VISIBLE);
		} else if (item.ordertypeid == 2) {
			hu_type.setBackgroundResource(R.drawable.gou);
		} else if (item.ordertypeid == 1) {
			hu_type.setBackgroundResource(R.drawable.ban);
			three_text.setText("办：");
		}
		// type 1 hides the voice button and type 2 hides the text description; any other value
		// keeps both.
		if (item.type == 1) {
			speaking_img.setVisibility(View.GONE);
		} else if (item.type == 2) {
			one_content.setVisibility(View.GONE);
		}

		hu_time.setText(item.createtime);

		
		
		// Any non-zero isEvaluated counts as finished. Only the zero case styles the evaluate
		// button green and makes it visible.
		if (item.isEvaluated != 0) {
			hu_status.setText("交易结束");
		} else {
			hu_status.setText("待评价");
			evaluate_button.setBackgroundResource(R.drawable.stock_green_hu);
			evaluate_button.setTextColor(activity.getResources().getColor(R.color.green_39));
			evaluate_button.setVisibility(View.VISIBLE);
		}
		
		one_content.setText(item.descption);
		two_content.setText(item.getaddress);
		three_content.setText(item.sendaddress);
		hu_tips.setText(df.format(item.tip));
		
		evaluate_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pos=position;
				Intent intent=new Intent();
				intent.setClass(mContext, EvaluationActivity.class);
				// Only the order id is passed on. Request code 1003 is the code the host activity
				// gets back with the result.
				intent.putExtra("orderId", item.orderid);
				activity.startActivityForResult(intent, 1003);
			}
		});

		speaking_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				voicePro.playRecordVoice(item.voicepath,speaking_img,position);
			}
		});

	}
}
