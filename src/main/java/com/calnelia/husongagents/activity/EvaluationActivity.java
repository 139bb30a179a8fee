/*
 * Shows the person being rated for one order and lets the user submit a star score and a written
 * review of them. onCreate reads the order id from the intent, and loadData posts it to fetch that
 * person's avatar, nickname, star rating and phone number, which are kept in details. On submit,
 * getText copies the trimmed text and the rating into fields, verification checks them, and
 * loadEvaluateData posts them with the saved user's popid. A success code sets result 1003 and
 * closes the screen. Both requests show the shared dialog while they run.
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.EvaluateUserInfo;
import com.calnelia.husongagents.bean.MessageInfo;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.PixelUtil;
import com.calnelia.husongagents.util.StringUtil;
import com.calnelia.husongagents.view.ShowDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;

import org.apache.http.Header;

/**
 * 评价页面
 *
 */

public class EvaluationActivity extends BaseActivity {
	private static final String TAG = "UserInfoActivity";
	private EditText content_text;// 评价内容
	private RatingBar evaluation;// 评分
	private RatingBar evaluation_show;// 评分显示
	private TextView agents_name;
	private ImageView header_img;
	/**
	 * Starts at -1 and is overwritten from the rating bar by getText before each submit;
	 * verification rejects only a value of 0.
	 */
	private double point = -1;
	private String content;
	private int orderId;
	/**
	 * Starts as an empty object so the phone button has something to read before loadData replaces
	 * it with the server's data.
	 */
	private EvaluateUserInfo details = new EvaluateUserInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation);
		find();
		// Falls back to -1 when the caller passes no "orderId" extra, and that value is then sent
		// as-is in both requests.
		orderId = getIntent().getIntExtra("orderId", -1);
		addOnClickListener(R.id.share, R.id.submit_evaluation,R.id.phone);
		initTitle(getResources().getString(R.string.evaluation));
		initBack();
		// Runs last because the request needs orderId, and its callbacks fill views that find has
		// already bound.
		loadData();
	}

	private void find() {
		header_img = (ImageView) findViewById(R.id.header_img);
		agents_name = (TextView) findViewById(R.id.agents_name);
		evaluation_show = (RatingBar) findViewById(R.id.evaluation_show);
		evaluation = (RatingBar) findViewById(R.id.evaluation);
		content_text = (EditText) findViewById(R.id.content);
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("devicenumber", "DEVICE-NUMBER-PLACEHOLDER");		
		params.put("orderid", orderId);
		HttpUtil.post("https://www.service-host.example/brokerConsumer/evaluate/toevaluate", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG,"https://www.service-host.example/brokerConsumer/evaluate/toevaluate",throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageInfo<EvaluateUserInfo>> typeToken = new TypeToken<MessageInfo<EvaluateUserInfo>>() {};
				MessageInfo<EvaluateUserInfo> dataPackage = GSONUtils.fromJson(data, typeToken);
				// Code 0 is the success branch; any other code only shows the server's message and
				// leaves details unchanged.
				if (dataPackage.code == 0) {
					// Kept so that a later tap on the phone button can read telephone from it.
					details = dataPackage.datas;
					setText(dataPackage.datas);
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
				// onFinish follows both success and failure, so the dialog opened in onStart is
				// always closed.
				dialog.dismiss();
			}
		});
	}

	// 提交评论
	private void loadEvaluateData() {
		RequestParams params = new RequestParams();
		params.put("devicenumber", "DEVICE-NUMBER-PLACEHOLDER");
		// getRating returns a float that is widened here, so a 3.5-star choice is sent as 3.5.
		params.put("point", point);
		params.put("content", content);
		params.put("orderid", orderId);
		params.put("brokerid", getSavedUser().popid);
		HttpUtil.post("https://www.service-host.example/brokerConsumer/evaluate", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "https://www.service-host.example/brokerConsumer/evaluate", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<MessageInfo<EvaluateUserInfo>> typeToken = new TypeToken<MessageInfo<EvaluateUserInfo>>() {};
				MessageInfo<EvaluateUserInfo> dataPackage = GSONUtils.fromJson(data, typeToken);
				if (dataPackage.code == 0) {
					AppToast.toastShortMessage(mContext, "评价成功");
					// Result code 1003 tells the calling screen that a review was posted before
					// this screen closes.
					setResult(1003);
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

	private void setText(EvaluateUserInfo datas) {
		ImageLoader.getInstance().displayImage(datas.headerpath, header_img, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(40)));
		agents_name.setText(datas.nickname);
		// Fills the display-only bar with the existing star score, separate from the bar the user
		// rates with.
		evaluation_show.setRating(datas.stars);
	}

	private void getText() {
		// Trimming turns whitespace-only input into an empty string before verification checks it.
		content = content_text.getText().toString().trim();
		point = evaluation.getRating();
	}

	/**
	 * 验证信息
	 * 
	 */
	public boolean verification() {
		// Empty text is checked first; the error is shown on the field and focus moves there, so a
		// missing rating is reported only after text is entered.
		if (StringUtil.isEmptyAll(content)) {
			content_text.setError("请输入评价内容");
			content_text.requestFocus();
			return false;
		}
		// A rating bar with no star chosen reports 0.
		if (point==0) {
			AppToast.toastShortMessage(mContext, "请对该雇主进行评分");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			addCustomPlatforms();
			break;
		case R.id.submit_evaluation:
			// getText must run before verification, because verification reads the content and
			// point fields rather than the views.
			getText();
			if (verification()) {
				loadEvaluateData();
			}
			break;
		case R.id.phone:
			ShowDialog.PhoneDialog(mContext, details.telephone);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// When getSsoHandler returns a handler for this request code, the result is passed to it;
		// otherwise the result is ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
