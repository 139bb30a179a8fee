/*
 * Shows the service terms fetched from the server. onCreate sets up the page and calls loadData,
 * which posts the device code through HttpUtil; the loading dialog opens in onStart and closes in
 * onFinish. A response with code 0 fills the text view with datas.text, and any other code shows
 * the server's message as a toast.
 */
package com.calnelia.husongagents.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.bean.Terms;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 服务条款
 *
 */
public class TermsActivity extends BaseActivity {

	private static final String TAG = "TermsActivity";
	private TextView content; // 条款内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms);
		initTitle("服务条款");
		initBack();
		content = (TextView) findViewById(R.id.content);
		loadData();
	}

	/**
	 * 根据网络请求条款内容
	 */
	private void loadData() {
		RequestParams paramsMap = new RequestParams();
		paramsMap.put("devicenumber", getCode());
		HttpUtil.post("https://www.broker-service.example/brokerConsumer/sysconfig/terms", paramsMap,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failures are only logged, and the page stays empty.
						LogUtil.e(TAG, "https://www.broker-service.example/brokerConsumer/sysconfig/terms", throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo<Terms>> token = new TypeToken<MessageInfo<Terms>>() {};
						MessageInfo<Terms> messageInfo = GSONUtils.fromJson(data, token);
						// Zero is the success code; the boxed code is unboxed here.
						if (messageInfo.code.intValue() == 0) {
							content.setText(messageInfo.datas.text);
						} else {
							AppToast.toastShortMessage(mContext, messageInfo.message);
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so the dialog closes
						// either way.
						dialog.dismiss();
					}
				});
	}
}
