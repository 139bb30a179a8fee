/*
 * Lists an agent's TaskBean orders and drives two of their status changes against the server.
 * bindView inflates hu_task_item, and setData chooses the icon, status text and confirm button
 * from ordertypeid and status. Pressing confirm stores the row in HuTaskActivity.item_pos. For
 * ordertypeid 2 it then opens MyHuOrderActivity; otherwise it shows a yes/no dialog whose yes
 * calls orderCollect (type 3) or orderFinish (type 1). Those post the order id and the saved
 * user's popid, show the activity's progress dialog while running, and on result code 0 update the
 * item's status locally and rebind the list.
 */
package com.calnelia.husongagents.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.activity.BaseActivity;
import com.calnelia.husongagents.activity.HuTaskActivity;
import com.calnelia.husongagents.activity.MyHuOrderActivity;
import com.calnelia.husongagents.adapter.base.BaseListAdapter;
import com.calnelia.husongagents.adapter.base.ViewHolder;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.bean.TaskBean;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.VoiceProcess;
import com.calnelia.husongagents.view.ShowDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;

public class HuTaskAdapter extends BaseListAdapter<TaskBean> {
	private static final String TAG = "HuTaskAdapter";
	private BaseActivity activity;
	private VoiceProcess voicePro=new VoiceProcess(mContext);
	/**
	 * Formats the tip without decimals before "元" is appended, so 8.5 rounds half-even to 8 and
	 * 8.6 to 9.
	 */
	private DecimalFormat df =new DecimalFormat("0");


	public HuTaskAdapter(Context context, List<TaskBean> msgList) {
		super(context, msgList);
		activity = (BaseActivity) context;
	}

	/**
	 * @description 通过类型创建一个view
	 */
	private View createViewByType() {
		return mInflater.inflate(R.layout.hu_task_item, null);
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// 根据itemView的布局，绑定数据到不同view上
		TaskBean item = list.get(position);
		if (null == view) {
			view = createViewByType();
		}

		setData(item, view, position);
		return view;
	}

	/**
	 * @description 设置数据
	 */
	private void setData(final TaskBean item, View convertView,
			final int position) {
		TextView hu_time = ViewHolder.get(convertView, R.id.hu_time);
		TextView hu_status = ViewHolder.get(convertView, R.id.hu_status);
		TextView one_content = ViewHolder.get(convertView, R.id.one_content);
		TextView two_content = ViewHolder.get(convertView, R.id.two_content);
		TextView three_content = ViewHolder.get(convertView, R.id.three_content);
		TextView hu_tips = ViewHolder.get(convertView, R.id.hu_tips);
		TextView three_text = ViewHolder.get(convertView, R.id.three_text);
		TextView confrim = ViewHolder.get(convertView, R.id.confirm);
		LinearLayout layout = ViewHolder.get(convertView, R.id.phone_layout);

		LinearLayout two_layout = ViewHolder
				.get(convertView, R.id.two_layout);

		ImageView hu_type = ViewHolder.get(convertView, R.id.hu_type);
		final ImageView speaking_img = ViewHolder.get(convertView, R.id.speak_img);

		// Only ordertypeid 3 shows two_layout, and only 1 relabels three_text. Other values keep
		// the layout's defaults because each row is freshly inflated.
		if (item.ordertypeid == 3) {
			hu_type.setBackgroundResource(R.drawable.song);
			two_layout.setVisibility(View.VISIBLE);
			
		} else if (item.ordertypeid == 2) {
			hu_type.setBackgroundResource(R.drawable.gou);
		} else if (item.ordertypeid == 1) {
			hu_type.setBackgroundResource(R.drawable.ban);
			three_text.setText("办：");
		}
		
		// type 1 hides the voice button and type 2 hides the description; any other value keeps
		// both.
		if(item.type==1){
			speaking_img.setVisibility(View.GONE);
		}else if(item.type==2){
			one_content.setVisibility(View.GONE);
		}

		hu_time.setText(item.createtime);

		// status is 1-based: status 1 reads status_array[0]. A status of 0, or one above the array
		// length, throws ArrayIndexOutOfBoundsException.
		hu_status.setText(activity.status_array[item.status - 1]);

		one_content.setText(item.descption);
		two_content.setText(item.getaddress);
		three_content.setText(item.sendaddress);
		hu_tips.setText(df.format(item.tip)+"元");

		// Only status 3 keeps the confirm button, labelled by ordertypeid. Status 2 also hides the
		// phone layout, 4 to 7 hide just the button, and any other status, including 1, hides
		// both.
		switch (item.status) {
		case 2:
			confrim.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);

			break;
		case 3:
			// An ordertypeid outside 1 to 3 leaves the button with the layout's own text.
			if (item.ordertypeid == 3) {
				confrim.setText("已取货");
			} else if (item.ordertypeid == 2) {
				confrim.setText("已购买");
			} else if (item.ordertypeid == 1) {
				confrim.setText("已办完");
			}
			break;
		case 4:
			
			confrim.setVisibility(View.GONE);
			break;
		case 5:
			confrim.setVisibility(View.GONE);
			break;
		case 6:
			confrim.setVisibility(View.GONE);
			
			break;
		case 7:
			confrim.setVisibility(View.GONE);
			break;

		default:
			layout.setVisibility(View.GONE);
			confrim.setVisibility(View.GONE);
			break;
		}

		
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDialog.PhoneDialog(mContext,item.telephone);
			}
		});
		
		speaking_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				voicePro.playRecordVoice(item.voicepath,speaking_img,position);
			}
		});


		confrim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static item_pos is written before either branch, so HuTaskActivity code can
				// read which row was acted on. Every adapter instance shares it, and each press
				// overwrites it.
				HuTaskActivity.item_pos=position;
				if(item.ordertypeid==2){
					Intent intent=new Intent();
					intent.setClass(mContext, MyHuOrderActivity.class);
					intent.putExtra("orderId", item.orderid);
					activity.startActivityForResult(intent, 1003);	
				}else{
					// The prompt dialog is shown first and then widened to the full display width
					// through its window attributes.
					final Dialog del_dialog = new Dialog(mContext,
							R.style.MyDialogStyleTheme);
					del_dialog.setContentView(R.layout.prompt);
					
					del_dialog.show();
					WindowManager windowManager = ((Activity) mContext)
							.getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					android.view.WindowManager.LayoutParams lp = del_dialog
							.getWindow().getAttributes();
					lp.width = display.getWidth();
					del_dialog.getWindow().setAttributes(lp);
					
					Window window = del_dialog.getWindow();
					TextView prompt_title = (TextView) window
							.findViewById(R.id.prompt_title);
					if (item.ordertypeid == 3) {
						prompt_title.setText("是否确认已取货？");
					} else if (item.ordertypeid == 2) {
						prompt_title.setText("是否确认已购买？");
					} else if (item.ordertypeid == 1) {
						prompt_title.setText("是否确认已办完？");
					}
					
					Button cancel = (Button) window.findViewById(R.id.cancel);
					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							del_dialog.cancel();
						}
					});
					
					Button confirm = (Button) window.findViewById(R.id.confirm);
					confirm.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog closes before the request starts. An ordertypeid that is
							// neither 3 nor 1 does nothing more here, since type 2 never reaches
							// this dialog.
							del_dialog.cancel();
							if (item.ordertypeid == 3) {
								orderCollect(item);
							} else if (item.ordertypeid == 1) {
								orderFinish(item);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Reports an errand (ordertypeid 1) as done. On code 0 the item's status becomes 6, so after
	 * notifyDataSetChanged the row shows status_array[5] with the confirm button hidden. Any other
	 * code toasts the server's message and keeps the status.
	 */
	private void orderFinish(final TaskBean item) {
		RequestParams params = new RequestParams();
		params.put("orderid", item.orderid);
		params.put("popid", activity.getSavedUser().popid);
		String url="https://www.errand-service.example/brokerConsumer/order/finish";
		HttpUtil.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				// activity.dialog belongs to the host. It is shown here and dismissed in onFinish,
				// which runs after success or failure.
				activity.dialog.show();
			};

			@Override
			public void onFinish() {
				activity.dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A network or HTTP failure is only logged. The user sees no message and the item
				// keeps its status.
				LogUtil.e(TAG,"https://www.errand-service.example/brokerConsumer/order/finish",throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageInfo> token = new TypeToken<MessageInfo>() {
				};
				// The body is parsed into MessageInfo. Its code decides the outcome, and its
				// message is shown when the server rejects the request.
				MessageInfo dataPackage = GSONUtils.fromJson(data,
						token);
				if(dataPackage.code==0){
					AppToast.toastShortMessage(mContext, "已完成");
					// The new status is set only on the in-memory item; nothing is reloaded from
					// the server.
					item.status=6;
					notifyDataSetChanged();
				}else{
					AppToast.toastShortMessage(mContext, dataPackage.message);
				}

			
			}
		});
	}

	/**
	 * Marks a delivery (ordertypeid 3) as picked up. Success sets status 5, so the rebound row
	 * shows status_array[4], keeps the phone layout and hides the confirm button. Failures behave
	 * as in orderFinish.
	 */
	private void orderCollect(final TaskBean item) {
		RequestParams params = new RequestParams();
		params.put("orderid", item.orderid);
		params.put("popid", activity.getSavedUser().popid);

		String url="https://www.errand-service.example/brokerConsumer/order/collect";
		HttpUtil.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				activity.dialog.show();
			};

			@Override
			public void onFinish() {
				activity.dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogUtil.e(TAG,"https://www.errand-service.example/brokerConsumer/order/collect",throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageInfo> token = new TypeToken<MessageInfo>() {
				};
				MessageInfo dataPackage = GSONUtils.fromJson(data,
						token);
				if(dataPackage.code==0){
					AppToast.toastShortMessage(mContext, "已取货");
					item.status=5;
					notifyDataSetChanged();
				}else{
					AppToast.toastShortMessage(mContext, dataPackage.message);
				}
			}
		});
	}

}
