/*
 * Drives one screen for both broker registration and password reset, chosen by the "type" extra (1
 * registers; any other value resets). The code button checks the phone number. For registration it
 * first asks the server to check the number and requests a code only on code 0; for a reset it
 * requests the code directly. A successful code request starts a one-minute TimeCount that locks
 * the button. Submit reads all inputs, validates them in verification(), then posts the register
 * or update-password request and finishes on code 0.
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.bean.UserInfo;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.StringUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity {

	private static final String TAG = "RegisterActivity";
	private TextView get_captchas_text, // 获取验证码按钮
			register; // 注册/修改密码按钮文字
	private EditText phone_text, // 电话号码
			captchas_text, // 验证码
			password_text; // 密码
	/**
	 * Resend lock countdown; created in onCreate and cancelled in onDestroy.
	 */
	private TimeCount time;
	private CheckBox terms_check; // 服务条款
	private LinearLayout terms_layout;

	private String phone, captchas, // 验证码
			password; // 密码
	private Button register_button;
	private int type; // 1:注册 其他: 修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		addOnClickListener(R.id.register, R.id.get_captchas, R.id.terms);
		// Defaults to -1 when the extra is absent, which selects the password-reset mode.
		type = getIntent().getIntExtra("type", -1);
		if (type == 1)
			initTitle(getResources().getString(R.string.register));
		else
			initTitle(getResources().getString(R.string.update_password));
		initBack();
		find();
		// 60000 ms total with 1000 ms ticks, so the code button stays locked about one minute
		// after each successful send.
		time = new TimeCount(60000, 1000);
	}

	/**
	 * 得到控件实例
	 */
	private void find() {
		terms_layout = (LinearLayout) findViewById(R.id.terms_layout);
		get_captchas_text = (TextView) findViewById(R.id.get_captchas);
		register = (TextView) findViewById(R.id.register);
		phone_text = (EditText) findViewById(R.id.phone);
		captchas_text = (EditText) findViewById(R.id.captchas);
		password_text = (EditText) findViewById(R.id.password);
		terms_check = (CheckBox) findViewById(R.id.terms_check);
		// Uses the same view id as register above, so both fields refer to one view: its text is
		// set through register and its clickability through register_button.
		register_button = (Button) findViewById(R.id.register);

		if (type == 1) {
			register.setText(getResources().getString(R.string.register));
			// In register mode the submit button starts disabled and only the terms checkbox can
			// enable it.
			register_button.setClickable(false);
			terms_check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking restores the green style and enables submit, and unchecking
							// greys it out and disables it again, so the button always follows the
							// box.
							if (isChecked) {
								register_button
										.setBackgroundResource(R.drawable.btn_green_round);
								register_button.setClickable(true);
							} else {
								register_button
										.setBackgroundResource(R.drawable.stock_gray_bg);
								register_button.setClickable(false);
							}

						}
					});
		} else {
			register_button.setBackgroundResource(R.drawable.btn_green_round);
			register_button.setClickable(true);
			register.setText(getResources().getString(R.string.update_password));
			// The terms row does not apply to a password reset, so it is removed from the layout.
			terms_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 电话号码验证
	 */
	private void phoneVerification() {
		// Sends the phone with the device MAC and the inherited location city so the server can
		// check the number before any code is sent; only code 0 goes on to getCaptchas, and any
		// other code toasts the server message.
		RequestParams paramsMap = new RequestParams();
		paramsMap.put("devicenumber", "YOUR_DEVICE_NUMBER");
		paramsMap.put("telephone", phone);
		paramsMap.put("bindmac", getMACAddress());
		paramsMap.put("cityname", location_cityName);
		HttpUtil.post("https://www.broker-service.example/brokerConsumer/broker/verification",
				paramsMap, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "https://www.broker-service.example/brokerConsumer/broker/verification", throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo> token = new TypeToken<MessageInfo>() {};
						MessageInfo messageInfo = GSONUtils.fromJson(data, token);
						if (messageInfo.code == 0) {
							getCaptchas();
						} else {
							AppToast.toastShortMessage(mContext,
									messageInfo.message);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getCaptchas() {
		RequestParams paramsMap = new RequestParams();
		paramsMap.put("devicenumber", "YOUR_DEVICE_NUMBER");
		paramsMap.put("telephone", phone);
		// Code 0 is the only path that starts the countdown, so a failed request leaves the button
		// clickable for another try.
		HttpUtil.post("https://www.broker-service.example/brokerConsumer/broker/sendCode", paramsMap,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "https://www.broker-service.example/brokerConsumer/broker/sendCode", throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo> token = new TypeToken<MessageInfo>() {};
						MessageInfo messageInfo = GSONUtils.fromJson(data, token);
						if (messageInfo.code == 0) {
							time.start();
						} else {
							AppToast.toastShortMessage(mContext,
									messageInfo.message);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * 请求注册
	 */
	private void loadData() {
		RequestParams paramsMap = new RequestParams();
		paramsMap.put("devicenumber", "YOUR_DEVICE_NUMBER");
		paramsMap.put("telephone", phone);
		paramsMap.put("code", captchas);
		// The password is not sent as typed: it is passed through HttpUtil.getDigestPassWord and
		// upper-cased, and loadUpdatePassword encodes it the same way.
		paramsMap.put("password", HttpUtil.getDigestPassWord(password)
				.toUpperCase());
		paramsMap.put("cityname", cityName);
		paramsMap.put("bindmac", getMACAddress());
		// The inherited dialog is shown in onStart and dismissed in onFinish around this request;
		// code 0 closes the screen, any other code toasts the server message, and a network
		// failure is only logged.
		HttpUtil.post("https://www.broker-service.example/brokerConsumer/broker/register", paramsMap,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "https://www.broker-service.example/brokerConsumer/broker/register", throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo<List<UserInfo>>> token = new TypeToken<MessageInfo<List<UserInfo>>>() {};
						MessageInfo<List<UserInfo>> messageInfo = GSONUtils.fromJson(data, token);
						if (messageInfo.code == 0) {
							finish();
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
	 * 请求修改密码
	 */
	private void loadUpdatePassword() {
		// Same steps as loadData but without city and MAC, posting to the password-update address.
		RequestParams paramsMap = new RequestParams();
		paramsMap.put("devicenumber", "YOUR_DEVICE_NUMBER");
		paramsMap.put("telephone", phone);
		paramsMap.put("code", captchas);
		paramsMap.put("password", HttpUtil.getDigestPassWord(password)
				.toUpperCase());
		HttpUtil.post("https://www.broker-service.example/brokerConsumer/broker/update/password",
				paramsMap, new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "https://www.broker-service.example/brokerConsumer/broker/update/password",
								throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo<List<UserInfo>>> token = new TypeToken<MessageInfo<List<UserInfo>>>() {};
						MessageInfo<List<UserInfo>> messageInfo = GSONUtils.fromJson(data, token);
						if (messageInfo.code == 0) {
							finish();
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
	 * 验证计时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs when the minute is up: the button is enabled again and relabelled for
			// resending.
			get_captchas_text.setText("重新发送");
			get_captchas_text.setBackgroundResource(R.drawable.fillet_green);
			get_captchas_text.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button disabled and grey while showing whole seconds left,
			// truncated by integer division, so 59400 ms shows 59.
			get_captchas_text.setClickable(false);
			get_captchas_text.setText(millisUntilFinished / 1000 + "s后重新发送");
			get_captchas_text.setBackgroundResource(R.drawable.round_gray);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer change this screen's views after it is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * 获取输入框的文本
	 */
	private void getText() {
		// Trims all three inputs into the fields that verification and the request methods read;
		// onClick calls this before handling any click.
		phone = phone_text.getText().toString().trim();
		captchas = captchas_text.getText().toString().trim();
		password = password_text.getText().toString().trim();
	}

	/**
	 * 表格验证
	 */
	public boolean verification() {
		// Checks run in this order and stop at the first failure, so only one field gets an error
		// and focus: phone present, phone exactly 11 characters after trimming, code present,
		// password present, password at least 6 characters. Returns true only when every check
		// passes.
		boolean is_true = true;
		if (StringUtil.isEmptyAll(phone)) {
			phone_text.setError("请输入手机号");
			phone_text.requestFocus();
			is_true = false;
		} else if (phone.length() != 11) {
			phone_text.setError("请输入正确的11位手机号码");
			phone_text.requestFocus();
			is_true = false;
		} else if (StringUtil.isEmptyAll(captchas)) {
			captchas_text.setError("请输入验证码");
			captchas_text.requestFocus();
			is_true = false;
		} else if (StringUtil.isEmptyAll(password)) {
			password_text.setError("请输入密码");
			password_text.requestFocus();
			is_true = false;
		} else if (password.length() < 6) {
			password_text.setError("请输入6位以上新密码");
			password_text.requestFocus();
			is_true = false;
		}
		return is_true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		getText();
		switch (v.getId()) {
		case R.id.get_captchas:
			// The code button needs only the phone, so just the phone is checked here, using the
			// same rules as verification().
			phone = phone_text.getText().toString().trim();
			if (StringUtil.isEmptyAll(phone)) {
				phone_text.setError("请输入手机号");
				phone_text.requestFocus();
			} else if (phone.length() != 11) {
				phone_text.setError("请输入正确的11位手机号码");
				phone_text.requestFocus();
			} else {
				if (type == 1)
					phoneVerification();
				else
					getCaptchas();
			}
			break;
		case R.id.terms:
			intent.setClass(mContext, TermsActivity.class);
			startActivity(intent);
			break;
		case R.id.register:
			// Submit goes ahead only when every field passes; type then chooses between
			// registration and password reset.
			if (verification())
				if (type == 1)
					loadData();
				else
					loadUpdatePassword();
			break;

		default:
			break;
		}
	}
}
