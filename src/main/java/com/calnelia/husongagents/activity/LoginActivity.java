/*
 * Signs an agent in with a phone number and password. A login tap reads and trims both fields,
 * validates them in order, and posts the telephone and an upper-cased digest of the password to
 * the login endpoint. When the code is 0 and at least one user comes back, the first user is
 * stored as JSON in the "HuSongAgents" preferences with the login flag set, the push alias is
 * registered, and the screen finishes with result 1002. Alias and tag registration go through
 * mHandler so that a 6002 result can be retried one minute later while the device is connected.
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.bean.UserInfo;
import com.calnelia.husongagents.jpush.ExampleUtil;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.StringUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;
import java.util.Set;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private EditText phone_text, password_text;
	private String phone, password;
	private ImageView cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		addOnClickListener(R.id.cancel, R.id.login_now, R.id.user_register, R.id.forget_password);
		find();
	}

	private void find() {
		phone_text = (EditText) findViewById(R.id.phone);
		password_text = (EditText) findViewById(R.id.password);
		cancel = (ImageView) findViewById(R.id.cancel);
	}

	private void getText() {
		phone = phone_text.getText().toString().trim();
		password = password_text.getText().toString().trim();
	}

	/**
	 * Checks stop at the first failure, which sets an error on that field and focuses it. For
	 * example, a ten-digit phone number fails before the password is examined at all.
	 */
	public boolean phoneVerification() {
		boolean result = true;
		if (StringUtil.isEmptyAll(phone)) {
			phone_text.setError("请输入手机号");
			phone_text.requestFocus();
			result = false;
		} else if (phone.length() != 11) {
			phone_text.setError("请输入正确的11位手机号码");
			phone_text.requestFocus();
			result = false;
		} else if (StringUtil.isEmptyAll(password)) {
			password_text.setError("请输入密码");
			password_text.requestFocus();
			result = false;
		} else if (password.length() < 6) {
			password_text.setError("请输入6位以上新密码");
			password_text.requestFocus();
			result = false;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.login_now:
			getText();
			if (phoneVerification()) {
				loadData();
			}
			break;
		case R.id.user_register:
			intent.setClass(mContext, RegisterActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.forget_password:
			intent.setClass(mContext, RegisterActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		// 设备号
		params.put("devicenumber", "00000000-0000-0000-0000-000000000000");
		params.put("telephone", phone);
		// The password is digested and upper-cased here before sending, and the plain value is not
		// put into the params.
		params.put("password", HttpUtil.getDigestPassWord(password).toUpperCase());
		HttpUtil.post("https://api.server.example/brokerConsumer/broker/login", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "https://api.server.example/brokerConsumer/broker/login", throwable);
				AppToast.toastShortMessage(mContext, "网络异常，请稍后重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageInfo<List<UserInfo>>> token = new TypeToken<MessageInfo<List<UserInfo>>>() {
				};
				MessageInfo<List<UserInfo>> dataPackage = GSONUtils.fromJson(data, token);
				if (dataPackage.code == 0) {
					// A code of 0 with an empty list does nothing: no message is shown and the
					// screen stays open.
					if (dataPackage.datas.size() > 0) {
						HuTaskActivity.is_refresh = true;
						user = dataPackage.datas.get(0);
						SharedPreferences spf_user = getSharedPreferences("HuSongAgents", MODE_PRIVATE);
						// news_number is reset to 0 on every successful login. commit writes
						// synchronously, so the stored user is in place before setAlias runs.
						spf_user.edit().putString("user", GSONUtils.toJson(user)).putBoolean("is_login", true).putInt("news_number", 0).commit();
						setAlias();
						// 1002 matches the result code HuWalletActivity reacts to in
						// onActivityResult.
						setResult(1002);
						finish();
					}
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.message);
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

	private void setAlias() {
		// The alias is the saved user's isvAccountId, and it is registered with JPush with the
		// tags left as null.
		String alias = getSavedUser().isvAccountId;
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

			switch (code) {
			case 0:
				break;
			// On 6002 the same alias is queued again after 1000 * 60 = 60000 ms, but only when
			// ExampleUtil reports a connection; otherwise no retry is scheduled.
			case 6002:
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				}
				break;
			// Any other non-zero code is only logged, with no retry.
			default:
				String logs = "Failed with errorCode = " + code;
				LogUtil.e(TAG, logs, null);
			}

		}

	};

	/**
	 * Each message carries its value in obj: a String alias for MSG_SET_ALIAS and a tag Set for
	 * MSG_SET_TAGS. Each is sent to JPush with the other argument set to null.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;
			}
		}
	};

	/**
	 * Handles tag results the same way mAliasCallback handles alias results, queueing the same tag
	 * set again on 6002.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				}
				break;
			default:
				String logs = "Failed with errorCode = " + code;
				LogUtil.e(TAG, logs, null);
			}

		}
	};

}
