/*
 * Shows one order's details, fetched by its id, and lets the agent act on that order. onCreate
 * reads orderId and isEvaluated from the launching intent and binds the views in find. It then
 * calls loadData, and on a zero response code setText fills the views and the response is kept in
 * task_details, which every later action and click reads. The confirm button chooses collect,
 * purchase or finish by order type. Each successful action reloads the details and records a
 * status code that leaving the screen returns with result code 1003; an accepted cancel returns
 * status -2 and closes.
 */
package com.calnelia.husongagents.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.bean.Messages;
import com.calnelia.husongagents.bean.OrderTaskDetails;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.PixelUtil;
import com.calnelia.husongagents.util.StringUtil;
import com.calnelia.husongagents.util.VoiceProcess;
import com.calnelia.husongagents.view.ShowDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.apache.http.Header;

/**
 * @Description 订单详情
 * 
 */
public class HuTaskDetailsActivity extends BaseActivity {

	/**
	 * Tag for every log line written by the request callbacks below.
	 */
	private static final String TAG = "HuTaskDetailsActivity";

	private TextView hu_order_time, hu_purchasing_fee, hu_tip, hu_content,
			hu_details_text, username, phone, to_username, to_phone,
			to_address, from_username, from_phone, from_address, from_text;
	private TextView user_name, address_text;
	private ImageView speak_img, header_img, back_img;
	private Button buy_confirm, agree_cancel;
	private EditText price_edit;
	private RelativeLayout from_layout, userinfo_layout;
	/**
	 * orderId falls back to -1 when the intent lacks it. is_click_status stays 0 until an action
	 * succeeds (4 purchase, 5 collect, 6 finish), and only a nonzero value is sent back as the
	 * "status" extra.
	 */
	private int orderId, is_click_status = 0;
	private TextView save_text, hu_status, userinfo_text;
	/**
	 * Filled from the intent; together with status 8 it shifts which status_array entry setText
	 * displays.
	 */
	@Expose
	private int isEvaluated;
	private LinearLayout image_layout;

	// 采购费
	private double price;

	/**
	 * Holds default field values until loadData succeeds, so clicks before the response read an
	 * empty order.
	 */
	private OrderTaskDetails task_details = new OrderTaskDetails();
	/**
	 * Plays the order's voice note when speak_img is tapped.
	 */
	private VoiceProcess voicePro = new VoiceProcess(mContext);

	/**
	 * Fee and tip always show two decimals, e.g. 5 becomes "5.00" and 3.456 becomes "3.46".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hu_task_details);

		orderId = getIntent().getIntExtra("orderId", -1);
		isEvaluated = getIntent().getIntExtra("isEvaluated", 0);

		// Registers this activity for these ids; onClick dispatches on the id of the tapped view.
		addOnClickListener(R.id.speak_img, R.id.buy_confirm, R.id.back_img,
				R.id.from_location, R.id.to_location, R.id.save_text,
				R.id.phone_img,R.id.agree_cancel);

		initTitle(getResources().getString(R.string.my_order));

		// find must run before loadData, because setText, called from the response callback,
		// writes into these fields.
		find();
		loadData();
	}

	/**
	 * find id
	 */
	private void find() {
		hu_order_time = (TextView) findViewById(R.id.hu_order_time);
		hu_purchasing_fee = (TextView) findViewById(R.id.hu_purchasing_fee);
		hu_tip = (TextView) findViewById(R.id.hu_tip);
		hu_content = (TextView) findViewById(R.id.hu_content);
		username = (TextView) findViewById(R.id.username);
		phone = (TextView) findViewById(R.id.phone);
		address_text = (TextView) findViewById(R.id.address);
		to_username = (TextView) findViewById(R.id.to_username);
		to_phone = (TextView) findViewById(R.id.to_phone);
		to_address = (TextView) findViewById(R.id.to_address);
		from_username = (TextView) findViewById(R.id.from_username);
		from_phone = (TextView) findViewById(R.id.from_phone);
		from_address = (TextView) findViewById(R.id.from_address);
		hu_details_text = (TextView) findViewById(R.id.hu_details_text);
		price_edit = (EditText) findViewById(R.id.price);
		speak_img = (ImageView) findViewById(R.id.speak_img);
		from_text = (TextView) findViewById(R.id.from_text);
		from_layout = (RelativeLayout) findViewById(R.id.from_layout);
		buy_confirm = (Button) findViewById(R.id.buy_confirm);
		back_img = (ImageView) findViewById(R.id.back_img);
		// The back arrow's click goes through onClick, which returns the same result as
		// onBackPressed.
		back_img.setVisibility(View.VISIBLE);
		save_text = (TextView) findViewById(R.id.save_text);
		userinfo_text = (TextView) findViewById(R.id.userinfo_text);
		userinfo_layout = (RelativeLayout) findViewById(R.id.userinfo_layout);
		user_name = (TextView) findViewById(R.id.user_name);
		header_img = (ImageView) findViewById(R.id.header_img);
		hu_status = (TextView) findViewById(R.id.hu_status);
		image_layout = (LinearLayout) findViewById(R.id.image_layout);
		agree_cancel = (Button) findViewById(R.id.agree_cancel);
	}

	/**
	 * 根据返回的info显示数据
	 * 
	 * @param info
	 */
	private void setText(final OrderTaskDetails info) {
		hu_order_time.setText(info.createtime);
		hu_purchasing_fee.setText(df.format(info.fee));
		hu_tip.setText(df.format(info.tip));
		// Type 1 orders show a written description; any other type shows the voice icon instead.
		if (info.type == 1) {
			hu_content.setVisibility(View.VISIBLE);
			speak_img.setVisibility(View.GONE);
			hu_content.setText(info.descption);
		} else {
			hu_content.setVisibility(View.GONE);
			speak_img.setVisibility(View.VISIBLE);
		}
		// The masked phone below keeps the first three characters and everything from index 7,
		// e.g. 12345678901 becomes 123****8901.
		username.setText(info.username);
		// 隐藏电话号码中间四位
		phone.setText(info.telephone.substring(0, 3) + "****"
				+ info.telephone.substring(7));
		address_text.setText(info.address);
		// Type 3 fills both a pickup block, made visible here, and a delivery block. Other types
		// put their from-contact into the to block, and the pickup block keeps the layout's own
		// visibility.
		if (info.ordertypeid == 3) {// 代送
			from_username.setText(info.fromName);
			from_phone.setText(info.fromTelephone);
			from_address.setText(info.fromAddress);
			from_text.setVisibility(View.VISIBLE);
			from_layout.setVisibility(View.VISIBLE);
			to_username.setText(info.toName);
			to_phone.setText(info.toTelephone);
			to_address.setText(info.toAddress);
		} else {// 代办 代购
			to_username.setText(info.fromName);
			to_phone.setText(info.fromTelephone);
			to_address.setText(info.fromAddress);
		}
		// Only types 1 and 2 relabel the details heading; type 3 keeps the layout text.
		if (info.ordertypeid == 1) {
			hu_details_text.setText("代办详情");
		} else if (info.ordertypeid == 2) {
			hu_details_text.setText("代购详情");
		}
		// The amount field appears only for a type 2 order in status 3 with no fee yet; onClick
		// reads it when confirming the purchase.
		if (info.ordertypeid == 2 && info.status == 3 && info.fee <= 0) {
			price_edit.setVisibility(View.VISIBLE);
		}
		// In status 3 the confirm label depends on the type; a type outside 1 to 3 leaves the
		// button as it was.
		if (info.status == 3) {
			switch (info.ordertypeid) {
			case 1:
				buy_confirm.setText("确认办完");
				buy_confirm.setVisibility(View.VISIBLE);
				break;
			case 2:
				buy_confirm.setText("确认购买");
				buy_confirm.setVisibility(View.VISIBLE);
				break;
			case 3:
				buy_confirm.setText("确认取货");
				buy_confirm.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			buy_confirm.setVisibility(View.GONE);
		}
		// Above status 2, save_text is reused as the complaint entry and the employer info block
		// is shown.
		if (info.status > 2) {
			save_text.setVisibility(View.VISIBLE);
			save_text.setText("投诉");
			userinfo_text.setVisibility(View.VISIBLE);
			userinfo_layout.setVisibility(View.VISIBLE);
		}
		// The cancel button's background only reflects whether needCancel is 1; it stays clickable
		// either way, and initdialog explains when no request is pending.
		if(info.status<=7){
			agree_cancel.setVisibility(View.VISIBLE);
		}
		if(info.needCancel==1){
			agree_cancel.setBackgroundResource(R.drawable.btn_green_round);
		}else{
			agree_cancel.setBackgroundResource(R.drawable.stock_gray_bg);
		}
		user_name.setText(info.username);

		ImageLoader.getInstance().displayImage(info.headerpath, header_img,
				ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(40)));
		// Example: status 3 shows status_array[2]; status 8 shows status_array[7], or
		// status_array[8] once isEvaluated is positive.
		if (info.status == 8 && isEvaluated > 0) {
			hu_status.setText(status_array[info.status]);
		} else {
			hu_status.setText(status_array[info.status - 1]);
		}

		// 图片
		if (info.picpaths != null) {
			// Cleared first so a reload after an action does not add the thumbnails a second time.
			image_layout.removeAllViews();
			for (int i = 0; i < info.picpaths.size(); i++) {
				// A final copy of the index lets each thumbnail open the viewer at its own
				// position.
				final int pos = i;
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						PixelUtil.dp2px(70), PixelUtil.dp2px(70));
				// Margins are raw pixels while the size above is converted from dp.
				lp.setMargins(0, 10, 20, 0);
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(info.picpaths.get(i).toString(), imageView,
						ImageLoadOptions.getPhotoOptions());
				image_layout.addView(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ImagesActivity.class);
						intent.putExtra("ID", pos);
						// The whole list is passed; the cast needs the runtime list to be
						// Serializable.
						intent.putExtra("Photos", (Serializable) info.picpaths);
						startActivity(intent);
					}
				});
			}
		} else {
			// With no picture list, the whole image row is hidden.
			image_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Runs at creation and again after every successful action so the buttons and status match
		// the server.
		RequestParams params = new RequestParams();
		params.put("orderid", orderId);
		HttpUtil.post("https://api.agentsapp.example/brokerConsumer/order/detail", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int status, Header[] headers,
							String responseString, Throwable throwable) {
						// Only this request tells the user about a network failure; the action
						// requests below just log it.
						LogUtil.e(TAG, "https://api.agentsapp.example/brokerConsumer/order/detail", throwable);
						AppToast.toastShortMessage(mContext, "网络异常，请稍后重试");
					}

					@Override
					public void onSuccess(int status, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<OrderTaskDetails> token = new TypeToken<OrderTaskDetails>() {
						};
						// The same OrderTaskDetails type carries code and message as well as the
						// order fields.
						OrderTaskDetails dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.code == 0) {
							// The views are filled before task_details is replaced; both refer to
							// the same parsed object.
							setText(dataPackage);
							task_details = dataPackage;
						} else {
							AppToast.toastShortMessage(mContext,
									dataPackage.message);
						}
					}

					@Override
					public void onStart() {
						// onStart and onFinish show and hide the shared progress dialog around the
						// request.
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 订单采购
	 */
	private void orderPurchas() {
		// Sends the price field, so onClick must assign price before calling this.
		RequestParams params = new RequestParams();
		params.put("orderid", task_details.orderid);
		params.put("popid", getSavedUser().popid);
		params.put("fee", price);
		params.put("adverttype", task_details.adverttype);
		HttpUtil.post("https://api.agentsapp.example/brokerConsumer/order/purchas", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int status, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "https://api.agentsapp.example/brokerConsumer/order/purchas", throwable);
					}

					@Override
					public void onSuccess(int status, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo> token = new TypeToken<MessageInfo>() {
						};
						MessageInfo dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.code == 0) {
							AppToast.toastShortMessage(mContext, "已购买");
							price_edit.setVisibility(View.GONE);
							// The reload refreshes the status and buttons; status 4 is reported to
							// the caller on leaving.
							loadData();
							is_click_status = 4;
						} else {
							AppToast.toastShortMessage(mContext,
									dataPackage.message);
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 订单完成
	 */
	private void orderFinish() {
		// Confirms a type 1 order as done, using the order id from the loaded details.
		RequestParams params = new RequestParams();
		params.put("orderid", task_details.orderid);
		params.put("popid", getSavedUser().popid);
		HttpUtil.post("https://api.agentsapp.example/brokerConsumer/order/finish", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int status, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "https://api.agentsapp.example/brokerConsumer/order/finish", throwable);
					}

					@Override
					public void onSuccess(int status, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo> token = new TypeToken<MessageInfo>() {
						};
						MessageInfo dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.code == 0) {
							AppToast.toastShortMessage(mContext, "已完成");
							loadData();
							// Status 6 is reported to the caller on leaving.
							is_click_status = 6;
						} else {
							AppToast.toastShortMessage(mContext,
									dataPackage.message);
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 确认取货
	 */
	private void orderCollect() {
		// Confirms pickup for a type 3 order.
		RequestParams params = new RequestParams();
		params.put("orderid", task_details.orderid);
		params.put("popid", getSavedUser().popid);
		HttpUtil.post("https://api.agentsapp.example/brokerConsumer/order/collect", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int status, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "https://api.agentsapp.example/brokerConsumer/order/collect", throwable);
					}

					@Override
					public void onSuccess(int status, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo> token = new TypeToken<MessageInfo>() {
						};
						MessageInfo dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.code == 0) {
							AppToast.toastShortMessage(mContext, "已取货");
							loadData();
							// Status 5 is reported to the caller on leaving.
							is_click_status = 5;
						} else {
							AppToast.toastShortMessage(mContext,
									dataPackage.message);
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}
				});
	}
	/**
	 * 同意取消订单
	 */
	private void CancelOrder() {
		// Uses orderId from the intent rather than task_details, sends the agent's popid under the
		// name brokerid, and sends a fixed device number.
		RequestParams params = new RequestParams();
		params.put("devicenumber", "0A118529-2FF2-4F99-A0DE-2918EC38062B");
		params.put("orderid", orderId);
		params.put("brokerid", getSavedUser().popid);
		HttpUtil.post("https://api.agentsapp.example/brokerConsumer/order/delete", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int status, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "https://api.agentsapp.example/brokerConsumer/order/delete", throwable);
					}

					@Override
					public void onSuccess(int status, Header[] headers,
							String data) {
						LogUtil.i(TAG, data);
						TypeToken<Messages> token = new TypeToken<Messages>() {
						};
						Messages dataPackage = GSONUtils.fromJson(data,
								token);
						if (dataPackage.code == 0) {
							AppToast.toastShortMessage(mContext, "订单取消成功");
							// The caller receives status -2 with result code 1003, and this screen
							// closes at once without reloading.
							Intent intent=new Intent();
							intent.putExtra("status", -2);
							setResult(1003, intent);
							finish();
						} else {
							AppToast.toastShortMessage(mContext,
									dataPackage.message);
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// One intent is created per click and only used by the branches that need it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_img:
			// A result is set only after a successful action; otherwise the caller gets the
			// default result.
			if (is_click_status != 0) {
				intent.putExtra("status", is_click_status);
				setResult(1003, intent);
			}
			finish();
			break;
		case R.id.save_text:
			intent.setClass(mContext, ComplaintActivity.class);
			intent.putExtra("orderId", task_details.orderid);
			startActivity(intent);
			break;
		case R.id.phone_img:
			ShowDialog.PhoneDialog(mContext, task_details.telephone);
			break;
		case R.id.speak_img: // 语音
			voicePro.playRecordVoice(task_details.voicepath, speak_img, 0);
			break;
		// Plans a route from address to the order's from address.
		case R.id.from_location:
			intent.setClass(mContext, RoutePlanActivity.class);
			intent.putExtra("myAddress", address);
			intent.putExtra("toAddress", task_details.fromAddress);
			startActivity(intent);
			break;
		case R.id.to_location:
			intent.setClass(mContext, RoutePlanActivity.class);
			intent.putExtra("myAddress", address);
			// Type 3 targets the delivery address and other types the from address, matching what
			// setText puts in the to block.
			intent.putExtra("toAddress",
					(task_details.ordertypeid == 3) ? task_details.toAddress
							: task_details.fromAddress);
			startActivity(intent);
			break;
		case R.id.agree_cancel:
			// needCancel picks the dialog variant: 0 informs only, 1 asks for confirmation.
			initdialog(task_details.needCancel);
			break;
		case R.id.buy_confirm:
			// Type 3 collects, type 2 purchases and type 1 finishes; other types do nothing.
			if (task_details.ordertypeid == 3) {
				orderCollect();
			} else if (task_details.ordertypeid == 2) {

				// With no stored fee, an empty amount and a lone "." are rejected. Otherwise a
				// positive stored fee wins over the input; with fee 0 the input is parsed, e.g.
				// "12.5" gives price 12.5.
				if (StringUtil.isEmptyAll(price_edit.getText().toString()
						.trim()) && task_details.fee == 0) {
					AppToast.toastLongMessage(mContext, "请输入代购金额");
				} else if (task_details.fee == 0 && price_edit.getText().toString().trim().equals(".")) {
					AppToast.toastLongMessage(mContext, "请输入正确的金额");
				} else {
					if (task_details.fee > 0) {
						price = task_details.fee;
					} else if (task_details.fee == 0) {
						price = Double.parseDouble(price_edit.getText()
								.toString().trim());
					}
					orderPurchas();
				}
			} else if (task_details.ordertypeid == 1) {
				orderFinish();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 同意取消订单的dialog
	 */
	private void initdialog(final int type) {
		// Type 0 explains that the employer has not asked to cancel and hides the cancel button,
		// so confirm only closes. Type 1 asks for agreement, and confirm closes then calls
		// CancelOrder.
		final Dialog del_dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
		del_dialog.setContentView(R.layout.prompt);
		del_dialog.show();
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
		// The width is set after show so the window attributes already exist; the dialog spans the
		// display width.
		lp.width = display.getWidth();
		del_dialog.getWindow().setAttributes(lp);

		Window window = del_dialog.getWindow();
		TextView prompt_title = (TextView) window
				.findViewById(R.id.prompt_title);
		if(type==0){
			prompt_title.setText("双方协商，由雇主发起取消呼单，最终由你来同意是否取消。当前雇主暂未发起。");	
		}else if(type==1){
			prompt_title.setText("是否确认同意取消呼单？");
		}
		
		Button cancel = (Button) window.findViewById(R.id.cancel);
		if(type==0){
			cancel.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				del_dialog.cancel();
			}
		});
		Button confirm = (Button) window.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				del_dialog.cancel();
				// Only type 1 sends the cancel request; for type 0 confirm just dismisses.
				if(type==1){
					CancelOrder();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Mirrors the back arrow: the last action's status is returned only if one succeeded.
		if (is_click_status != 0) {
			Intent intent = new Intent();
			intent.putExtra("status", is_click_status);
			setResult(1003, intent);
		}
		finish();
	}

}
