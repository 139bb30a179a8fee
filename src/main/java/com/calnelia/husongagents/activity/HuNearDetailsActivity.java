/*
 * Shows one nearby order, received as the serialized "orderMap" extra, and lets the agent grab it.
 * onCreate looks up the views in find and then fills them in setText. setText measures the
 * straight-line distance from the order's coordinates to the inherited latitude and longitude,
 * switches between the voice and text description by type, picks the order-type icon, and adds a
 * thumbnail for each picture path. Tapping the voice icon plays the order's recording, and tapping
 * the grab button posts the order id with the agent's id and position. The reply either closes the
 * screen with result 1003, opens a certification prompt for code 5, or shows the server message as
 * a toast.
 */
package com.calnelia.husongagents.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.MessagePage;
import com.calnelia.husongagents.bean.OrderMap;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.PixelUtil;
import com.calnelia.husongagents.util.VoiceProcess;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.apache.http.Header;

public class HuNearDetailsActivity extends BaseActivity {
	
	private static final String TAG = "HuNearActivity";
	private TextView two_text, one_content, two_content, three_content, three_text, username, location_text, money_text, hu_time;
	
	private LinearLayout image_lauoyt;
	/**头像*/
	private ImageView user_header;
	
	private ImageView hu_type;
	
	private ImageView speaking_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hu_near_details);
		// Replaces the empty OrderMap made by the field initializer; setText and both click
		// branches read this field, so it must be set before setText runs.
		orderMapDetails = (OrderMap) getIntent().getSerializableExtra("orderMap");
		initTitle("呼单详情");
		initBack();
		addOnClickListener(R.id.grab_order, R.id.speaking_img);
		// find must run before setText, because setText writes into the views that find looks up.
		find();
		setText(orderMapDetails);
	}
	
	private void find() {
		hu_time = (TextView) findViewById(R.id.hu_time);
		// The creation time is still written in setText, but it stays hidden on this screen.
		hu_time.setVisibility(View.GONE);
		username = (TextView) findViewById(R.id.username);
		one_content = (TextView) findViewById(R.id.one_content);
		// Removes any line limit from the layout so long descriptions and addresses show in full.
		one_content.setMaxLines(Integer.MAX_VALUE);
		two_content = (TextView) findViewById(R.id.two_content);
		two_content.setMaxLines(Integer.MAX_VALUE);
		two_text = (TextView) findViewById(R.id.two_text);
		three_content = (TextView) findViewById(R.id.three_content);
		three_content.setMaxLines(Integer.MAX_VALUE);
		three_text = (TextView) findViewById(R.id.three_text);
		location_text = (TextView) findViewById(R.id.location_text);
		money_text = (TextView) findViewById(R.id.money_text);
		speaking_img = (ImageView) findViewById(R.id.speaking_img);
		user_header = (ImageView) findViewById(R.id.user_header);
		hu_type = (ImageView) findViewById(R.id.hu_type);
		image_lauoyt = (LinearLayout) findViewById(R.id.image_lauoyt);
	}
	
	/**
	 * The pattern "0" prints no decimals, so distances and tips are rounded to whole numbers.
	 */
	private DecimalFormat df = new DecimalFormat("0");
	/**
	 * Holds the last computed straight-line distance in metres, kept after setText returns.
	 */
	private double distance = 0;
	private void setText(final OrderMap item){
		ImageLoader.getInstance().displayImage(item.headerpath, user_header, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(40)));
		hu_time.setText(item.createtime);
		username.setText(item.nickname);
		one_content.setText(item.descption);
		two_content.setText(item.getaddress);
		three_content.setText(item.sendaddress);
		LatLng from = new LatLng(item.latitude, item.longitude);
		LatLng to = new LatLng(latitude, longitude);
		// DistanceUtil returns the distance between the two points in metres.
		distance = DistanceUtil.getDistance(from, to);
		// Values above 1000 m are divided down to kilometres: 1530 m prints "2km", 850.4 m prints
		// "850m", and exactly 1000 m stays "1000m" because the test is strictly greater.
		location_text.setText(df.format(distance > 1000 ? distance/1000 : distance) + (distance > 1000 ? "km" : "m"));
		// The tip is rounded by the same format, so 5.6 becomes "6元".
		money_text.setText(df.format(item.tip) + "元");
		
		// Any type other than 1 or 2 leaves both views as the layout set them.
		if (item.type == 1) {// 用户区分是语音订单还是文字订单
			speaking_img.setVisibility(View.GONE);
			one_content.setVisibility(View.VISIBLE);
		} else if (item.type == 2) {
			speaking_img.setVisibility(View.VISIBLE);
			one_content.setVisibility(View.GONE);
		}
		
		// Only order type 1 changes the label in front of the third address; types 2 and 3 keep
		// the layout's text, and unknown types leave the icon unset.
		if(item.ordertypeid == 1){//办
			two_text.setText("");
			three_text.setText("办：");
			hu_type.setBackgroundResource(R.drawable.ban);
		}else if (item.ordertypeid == 2){
			two_text.setText("");
			hu_type.setBackgroundResource(R.drawable.gou);
		}else if (item.ordertypeid == 3){
			hu_type.setBackgroundResource(R.drawable.song);
		}
		
		// A null list adds no thumbnails; otherwise each path gets its own 70dp square view
		// appended to image_lauoyt.
		if (item.picpathList != null) {
			for (int i = 0; i < item.picpathList.size(); i++) {
				// Copies the loop index so the click listener can capture it and open the viewer
				// at this picture.
				final int pos = i;
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PixelUtil.dp2px(70), PixelUtil.dp2px(70));
				// These margins are raw pixels, unlike the size, which is converted from dp.
				lp.setMargins(20, 10, 0, 10);
				imageView.setLayoutParams(lp);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(item.picpathList.get(i), imageView, ImageLoadOptions.getPhotoOptions());
				image_lauoyt.addView(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ImagesActivity.class);
						intent.putExtra("ID", pos);
						// The whole list is passed so the viewer can page through every picture,
						// starting at pos.
						intent.putExtra("Photos", (Serializable) item.picpathList);
						startActivity(intent);
					}
				});
			}
		}
	}
	
	/**语音播放*/
	private VoiceProcess voicePro = new VoiceProcess(mContext);
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.speaking_img:
			voicePro.playRecordVoice(orderMapDetails.voicepath, speaking_img, 0);
			break;
		 case R.id.grab_order:
			 loadData(orderMapDetails);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Stands in as an empty order until onCreate replaces it with the order from the intent.
	 */
	private OrderMap orderMapDetails = new OrderMap();
	/**抢单*/
	private void loadData(final OrderMap item) {
		// Sends the agent's popid together with the order id and the agent's current inherited
		// coordinates.
		RequestParams params = new RequestParams();
		params.put("devicenumber", "DEVICE_NUMBER_PLACEHOLDER");
		params.put("popid", getSavedUser().popid);
		params.put("orderid", item.orderid);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		HttpUtil.post("https://www.broker-service.example/brokerConsumer/order/compet", params, new TextHttpResponseHandler() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessagePage> token = new TypeToken<MessagePage>() {
				};
				MessagePage dataPackage = GSONUtils.fromJson(data, token);
				// Code 0 means the grab was accepted; result 1003 tells the caller before this
				// screen closes.
				if (dataPackage.code == 0) {
					AppToast.toastShortMessage(mContext, "抢单成功，请等待雇主选择");
					setResult(1003);
					finish();
				}else if (dataPackage.code == 5){
					initDialog(mContext, dataPackage.message);
				}else{
					AppToast.toastShortMessage(mContext, dataPackage.message);
				}
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "https://www.broker-service.example/brokerConsumer/order/compet", throwable);
				AppToast.toastShortMessage(mContext, "网络异常，请稍后重试");
			}
		});
	}
	
	/**
	 * Static so other screens can show the same prompt; mContext must be an Activity, because it
	 * is cast both for the window manager and for startActivityForResult.
	 */
	public static void initDialog(final Context mContext, String title) {
		final Dialog del_dialog = new Dialog(mContext, R.style.MyDialogStyleTheme);
		del_dialog.setContentView(R.layout.prompt);
		WindowManager windowManager = ((Activity) mContext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
		// Stretches the dialog to the full display width.
		lp.width = display.getWidth();
		del_dialog.getWindow().setAttributes(lp);
		Window window = del_dialog.getWindow();
		
		TextView prompt_title = (TextView) window.findViewById(R.id.prompt_title);
		prompt_title.setText(title);

		del_dialog.show();
		
		Button cancel = (Button) window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				del_dialog.cancel();
			}
		});
		
		Button confirm = (Button) window.findViewById(R.id.confirm);
		// Relabels the shared prompt layout's confirm button for this use.
		confirm.setText("认证");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the dialog first, then opens certification with request code 1002; the
				// result goes to the Activity passed in.
				del_dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(mContext, AgentsCertificationActivity.class);
				((Activity) mContext).startActivityForResult(intent, 1002);
			}
		});
	}
}
