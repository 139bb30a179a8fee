/*
 * Collects a complaint text and a phone number for an order and submits them. Tapping the save
 * label, which find makes visible and relabels 提交, reads both fields and validates them. Only then
 * does it post the text, order id, phone and the saved user's popid. A reply with code 0 shows a
 * success toast and closes the screen; other codes show the server's message, and network failures
 * are only logged.
 */
package com.calnelia.husongagents.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 投诉
 */
public class ComplaintActivity extends BaseActivity {

	private static final String TAG = "ComplaintActivity";
	private EditText complaint_content_text;
	private String complaint_content;
	private EditText complaint_phone_text;
	private String complaint_phone;
	private TextView sava_text;
	/**
	 * Order id from the intent, -1 when the extra is missing, sent unchanged.
	 */
	private int orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint);
		addOnClickListener(R.id.save_text);
		initTitle("投诉");
		initBack();
		orderId = getIntent().getIntExtra("orderId", -1);
		find();
	}

	private void find() {
		sava_text = (TextView) findViewById(R.id.save_text);
		sava_text.setVisibility(View.VISIBLE);
		sava_text.setText("提交");
		complaint_content_text = (EditText) findViewById(R.id.complaint_content);
		complaint_phone_text = (EditText) findViewById(R.id.complaint_phone);
	}

	private void getText() {
		// Copies the field text into the String fields that verification and loadData read, so it
		// has to run before both.
		complaint_content = complaint_content_text.getText().toString();
		complaint_phone = complaint_phone_text.getText().toString();
	}

	/**
	 * 验证
	 */
	public boolean verification() {
		// Checks stop at the first failure, which gets an inline error and focus, in this order:
		// content present, phone present, phone length.
		if (StringUtil.isEmptyAll(complaint_content)) {
			complaint_content_text.setError("请输入您的投诉内容");
			complaint_content_text.requestFocus();
			return false;
		} else if (StringUtil.isEmptyAll(complaint_phone)) {
			complaint_phone_text.setError("请填写您的手机号");
			complaint_phone_text.requestFocus();
			return false;
		} else if(complaint_phone.length() != 11){
			complaint_phone_text.setError("请输入正确的11位手机号码");
			complaint_phone_text.requestFocus();
			return false;
		}
		return true;
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("devicenumber", "YOUR_DEVICE_NUMBER");
		params.put("text", complaint_content);
		params.put("orderid", orderId);
		params.put("telephone", complaint_phone);
		// brokerid is the popid of the user saved through the base class.
		params.put("brokerid", getSavedUser().popid);
		HttpUtil.post("https://www.agent-service.example/brokerConsumer/complain", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A network failure is logged only. onFinish still dismisses the dialog and the
				// screen stays open for another try.
				LogUtil.e(TAG, "https://www.agent-service.example/brokerConsumer/complain", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				// The reply is parsed as a list of users, but only code and message are read.
				TypeToken<MessageInfo<List<UserInfo>>> token = new TypeToken<MessageInfo<List<UserInfo>>>() {
				};
				MessageInfo<List<UserInfo>> dataPackage = GSONUtils.fromJson(
						data, token);
				if (dataPackage.code == 0) {
					AppToast.toastShortMessage(mContext, "您已成功投诉该雇主");
					finish();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_text:
			getText();
			if (verification()) {
				loadData();
			}
			break;
		default:
			break;
		}
	}

}
