/*
 * Feedback screen. The send button reads the trimmed text and, when it is not empty, posts it with
 * the saved user's popid, the app version and the fixed system name android. On code 0 it thanks
 * the user and closes; otherwise it toasts the server message. A network failure toasts a retry
 * notice.
 */
package com.calnelia.husongagents.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.Messages;
import com.calnelia.husongagents.bean.UserIndex;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.StringUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 意见反馈
 * 
 */
public class SuggestActivity extends BaseActivity {

	private static final String TAG = "RegisterActivity";
	private EditText user_suggest_text;
	private String suggest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest);
		addOnClickListener(R.id.send);
		initTitle("意见反馈");
		initBack();
		user_suggest_text = (EditText) findViewById(R.id.user_suggest);
	}

	/**
	 * 提交
	 */
	private void Suggest() {
		RequestParams paramsMap = new RequestParams();
		paramsMap.put("devicenumber", "YOUR_DEVICE_NUMBER");
		// The broker id is read from the user returned by getSavedUser().
		paramsMap.put("brokerid", getSavedUser().popid);
		paramsMap.put("text", suggest);
		paramsMap.put("version", getVersion());
		paramsMap.put("system", "android");
		HttpUtil.post("https://www.broker-service.example/brokerConsumer/broker/feedback", paramsMap,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "https://www.broker-service.example/brokerConsumer/broker/feedback", throwable);
						// Network failures here are both logged and shown to the user.
						AppToast.toastShortMessage(mContext, "网络异常，请稍后重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<Messages<UserIndex>> token = new TypeToken<Messages<UserIndex>>() {};
						Messages<UserIndex> messages = GSONUtils.fromJson(data, token);
						if (messages.code == 0) {
							AppToast.toastShortMessage(mContext,"感谢您提交反馈");
							finish();
						} else {
							AppToast.toastShortMessage(mContext,messages.message);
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
		switch (v.getId()) {
		case R.id.send:
			suggest = user_suggest_text.getText().toString().trim();
			// When StringUtil.isEmptyAll rejects the trimmed text, the field gets an inline error
			// and focus, and nothing is sent.
			if (StringUtil.isEmptyAll(suggest)) {
				user_suggest_text.setError("请输入意见反馈");
				user_suggest_text.requestFocus();
			} else {
				Suggest();
			}
			break;

		default:
			break;
		}
	}
}
