/*
 * Settings screen that opens the guide, feedback and about screens, fetches a support hotline to
 * offer a call, and handles logout. Both the call and the logout go through popup_dialog. Its type
 * argument (1 for the call, 2 for logout) sets the prompt text and what confirm does. Logout
 * clears the stored user in shared preferences and finishes with result code 1003.
 */
package com.calnelia.husongagents.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.Hotline;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 设置界面 
 *
 */
public class SettingActivity extends BaseActivity {

	private static final String TAG = "SettingActivity";
	private Button logout; // 退出登录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		addOnClickListener(R.id.novice_guide, R.id.contact_us, R.id.suggestion,
				R.id.about_husong, R.id.app_score, R.id.logout);
		initTitle("设置");
		initBack();
		find();
	}

	/**
	 * 得到控件对象
	 */
	private void find() {
		logout = (Button) findViewById(R.id.logout);
		// The logout button is shown only when the inherited isLogin() reports a signed-in user.
		if (isLogin()) {
			logout.setVisibility(View.VISIBLE);
		} else {
			logout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.novice_guide:
			intent.setClass(mContext, NoviceGuideActivity.class);
			startActivity(intent);
			break;
		case R.id.contact_us:
			loadData();
			break;
		case R.id.suggestion:
			intent.setClass(mContext, SuggestActivity.class);
			startActivity(intent);
			break;
		case R.id.about_husong:
			intent.setClass(mContext, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.logout:
			// Type 2 never reads the phone argument, so an empty string is passed.
			popup_dialog(mContext, "", 2);	
			break;

		default:
			break;
		}
	}
	
	/**
	 * 根据网络请求数据
	 */
	private void loadData() {
		// Requests the hotline while the inherited dialog is shown. On code 0 its text goes to
		// popup_dialog as the number to confirm; otherwise the server message is toasted.
		RequestParams paramsMap = new RequestParams();
		paramsMap.put("devicenumber", "YOUR_DEVICE_NUMBER");
		HttpUtil.post("https://www.broker-service.example/brokerConsumer/sysconfig/phone", paramsMap,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "https://www.broker-service.example/brokerConsumer/sysconfig/phone", throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo<Hotline>> token = new TypeToken<MessageInfo<Hotline>>() {};
						MessageInfo<Hotline> messageInfo = GSONUtils.fromJson(data, token);
						if (messageInfo.code == 0) {
							popup_dialog(mContext, messageInfo.datas.text, 1);
						} else {
							AppToast.toastShortMessage(mContext,
									messageInfo.message);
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
	 * 弹出框
	 */
	public void popup_dialog(final Context context, final String phone, final int type){
		// The context must be an Activity, because it is cast to one to read the display width the
		// dialog is stretched to; the width is applied after the dialog is shown.
		final Dialog del_dialog = new Dialog(context, R.style.MyDialogStyleTheme);
		del_dialog.setContentView(R.layout.prompt);
		del_dialog.show(); 
		
		// 设置dialog的宽度
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = del_dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); 
		del_dialog.getWindow().setAttributes(lp); 
		
		Window window = del_dialog.getWindow(); 
		TextView prompt_title = (TextView) window.findViewById(R.id.prompt_title);
		// With a type other than 1 or 2 the title keeps its layout text and confirm does nothing,
		// but cancel still closes the dialog.
		if (type == 1)
			prompt_title.setText("是否拨打热线："+phone);
		else if (type == 2)
			prompt_title.setText("是否确认退出登录？");
		
		Button cancel = (Button)window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				del_dialog.cancel();
			}
		});
		
		Button confirm = (Button)window.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 1) {
					del_dialog.cancel();
					// ACTION_CALL places the call directly rather than opening the dialer, and
					// Android requires the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ phone));
					context.startActivity(intent);
				} else if (type == 2) {
					del_dialog.cancel();
					// Flags the task screen to reload and drops the in-memory user. The stored
					// user is then overwritten with the JSON of null, with is_login false and a
					// zero news count; commit writes synchronously before the screen closes.
					HuTaskActivity.is_refresh = true;
					user = null;
					SharedPreferences myPrefs = getSharedPreferences("HuSongAgents", MODE_PRIVATE);
					SharedPreferences.Editor editor = myPrefs.edit();
					editor.putString("user", GSONUtils.toJson(user));
					editor.putBoolean("is_login", false);
					editor.putInt("news_number", 0);
					editor.commit();
					// Hands result code 1003 back to whoever started this screen for a result.
					setResult(1003);
					finish();
				}
			}
		});
	}
}
