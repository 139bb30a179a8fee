/*
 * Edits the logged-in user's nickname and sex. find fills the form from the saved user; tapping
 * save reads and checks the form, then update posts the values together with popid and the device
 * code. When the server answers code 0, the saved user in the "HuSongAgents" preferences is
 * rewritten with the new values, so screens that re-read it in onResume see them, and the page
 * closes with result code 1002.
 */
package com.calnelia.husongagents.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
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

import org.apache.http.Header;

/**
 * 修改个人信息：昵称和性别
 *
 */
public class UpdateUserInfoActivity extends BaseActivity {

	private static final String TAG = "UpdateUserInfoActivity";
	private EditText username_text; // 昵称
	private RadioGroup sex_group; // 性别
	private String username;
	private Integer sex; // 1 男，2 女

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_userinfo);
		initTitle("个人信息");
		initBack();
		TextView save_text = (TextView) findViewById(R.id.save_text);
		save_text.setText("保存");
		// save_text sits in the title bar; here it is shown and routed to onClick.
		save_text.setVisibility(View.VISIBLE);
		addOnClickListener(R.id.save_text);
		find();
	}

	/**
	 * 得到控件对象，显示当前的昵称和性别
	 */
	private void find() {
		username_text = (EditText) findViewById(R.id.username);
		sex_group = (RadioGroup) findViewById(R.id.sex_group);
		UserInfo info = getSavedUser();
		// An unknown or null sex leaves neither button checked, which the save check then rejects.
		if (info != null) {
			username_text.setText(info.username);
			if (info.sex != null && info.sex.intValue() == 1) {
				sex_group.check(R.id.boy);
			} else if (info.sex != null && info.sex.intValue() == 2) {
				sex_group.check(R.id.girl);
			}
		}
	}

	/**
	 * 提交修改
	 */
	private void update() {
		RequestParams paramsMap = new RequestParams();
		// popid is taken from the stored user, re-read here rather than from the user field.
		paramsMap.put("popid", getSavedUser().popid);
		paramsMap.put("username", username);
		// sex is 1 or 2 here, because onClick only calls update after checking it is not null.
		paramsMap.put("sex", sex);
		paramsMap.put("devicenumber", getCode());
		HttpUtil.post("https://www.broker-service.example/brokerConsumer/broker/update", paramsMap,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtil.e(TAG, "https://www.broker-service.example/brokerConsumer/broker/update", throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						LogUtil.i(TAG, data);
						TypeToken<MessageInfo<UserInfo>> token = new TypeToken<MessageInfo<UserInfo>>() {};
						MessageInfo<UserInfo> messageInfo = GSONUtils.fromJson(data, token);
						if (messageInfo.code.intValue() == 0) {
							// Re-reads the stored user so only nickname and sex change and every
							// other saved field is kept.
							user = getSavedUser();
							user.username = username;
							user.sex = sex;
							SharedPreferences.Editor editor = getSharedPreferences(
									"HuSongAgents", MODE_PRIVATE).edit();
							editor.putString("user", GSONUtils.toJson(user));
							// commit writes synchronously, so the new values are stored before
							// finish and before the previous screen resumes and re-reads them.
							editor.commit();
							AppToast.toastShortMessage(mContext, "修改成功");
							// Result code 1002 without data tells the caller the profile changed.
							setResult(1002);
							finish();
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
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_text:
			// Trimmed, so a nickname of only spaces counts as empty.
			username = username_text.getText().toString().trim();
			if (sex_group.getCheckedRadioButtonId() == R.id.boy) {
				sex = 1;
			} else if (sex_group.getCheckedRadioButtonId() == R.id.girl) {
				sex = 2;
			} else {
				sex = null;
			}
			// The nickname is checked before sex; with both missing, only the nickname message
			// shows.
			if (StringUtil.isEmptyAll(username)) {
				AppToast.toastShortMessage(mContext, "请输入昵称");
			} else if (sex == null) {
				AppToast.toastShortMessage(mContext, "请选择性别");
			} else {
				update();
			}
			break;

		default:
			break;
		}
	}
}
