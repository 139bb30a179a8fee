/*
 * Shows the signed-in user's profile screen and sends taps on it to other screens. On create and
 * on every resume, a signed-in user's profile is fetched by loadData. On a successful reply, part
 * of it is saved into the stored user in shared preferences and setText fills the views; a
 * signed-out user sees the login prompt instead. Child screens that finish with result 1002 or
 * 1003 cause a reload, and other results go to the social-login SSO handler. A receiver registered
 * in onCreate and unregistered in onDestroy updates the unread-message badge, but only while the
 * static isForeground flag set by onResume and onPause is true.
 */
package com.calnelia.husongagents.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.Messages;
import com.calnelia.husongagents.bean.UserIndex;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.ImageLoadOptions;
import com.calnelia.husongagents.util.LogUtil;
import com.calnelia.husongagents.util.PixelUtil;
import com.calnelia.husongagents.view.ShowDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;

import org.apache.http.Header;

public class UserInfoActivity extends BaseActivity{

	private final static String TAG = "UserInfoActivity";
	private ImageView header_img;
	private ImageView setting_img;
	private RelativeLayout userinfo_layout;
	private TextView login_now;
	private TextView username;
	private TextView user_phone;
	private TextView have_order;
	private TextView have_tip;
	private TextView agents_status;
	private TextView level_text;
	private TextView news_number_text;
	/**
	 * Starts as an empty object so the agents_layout tap can read isAuthen before the first
	 * successful load replaces it.
	 */
	private UserIndex userinfo = new UserIndex();
	private ImageView sex_img;
	private AppBroadcastReceiver appBroadcastReceiver;
	/**
	 * Static, so it is shared by every instance; the receiver reads it to skip badge updates while
	 * the screen is paused.
	 */
	public static boolean isForeground = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		find();		
		// Every id here routes taps to onClick; an id left out of this list never reaches it.
		addOnClickListener(R.id.header_img,R.id.menu_img,R.id.login_now,R.id.record_layout,R.id.agents_layout,R.id.wallet_layout,R.id.share_layout,R.id.news_layout,R.id.evaluation_layout);
		initTitle(getResources().getString(R.string.userinfo));
		initBack();
		// onResume repeats this same branch, so the screen is also refreshed each time it comes
		// back to the front.
		if(this.isLogin()){
			loadData();
		}else{
			header_img.setBackgroundResource(R.drawable.bg_head);
			sex_img.setVisibility(View.GONE);
			userinfo_layout.setVisibility(View.GONE);
			login_now.setVisibility(View.VISIBLE);
		}
		this.registerBroadcast();
	}

	private void find(){
		header_img = (ImageView) findViewById(R.id.header_img);
		setting_img = (ImageView) findViewById(R.id.menu_img);
		sex_img = (ImageView) findViewById(R.id.sex_img);

		setting_img.setVisibility(View.VISIBLE);
		userinfo_layout = (RelativeLayout) findViewById(R.id.userinfo_layout);
		login_now = (TextView) findViewById(R.id.login_now);
		username = (TextView) findViewById(R.id.username);
		user_phone = (TextView) findViewById(R.id.user_phone);
		have_order = (TextView) findViewById(R.id.have_order);
		have_tip = (TextView) findViewById(R.id.have_tip);
		news_number_text = (TextView) findViewById(R.id.news_number);
		agents_status = (TextView) findViewById(R.id.agents_status);
		level_text = (TextView) findViewById(R.id.level_text);

	}

	/**
	 * The sex code picks the icon: 1 shows the boy icon, 2 the girl icon, and any other value
	 * hides it.
	 */
	private void setText(UserIndex info){
		ImageLoader.getInstance().displayImage(info.headerpath, header_img,ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(40)));
		switch(info.sex){
		case 1:
			sex_img.setBackgroundResource(R.drawable.icon_boy);
			sex_img.setVisibility(View.VISIBLE);
			break;
		case 2:
			sex_img.setBackgroundResource(R.drawable.icon_girl);
			sex_img.setVisibility(View.VISIBLE);
			break;
		default:
			sex_img.setVisibility(View.GONE);
			break;
		}
		username.setText(info.username);
		user_phone.setText(info.telephone);
		userinfo_layout.setVisibility(View.VISIBLE);
		login_now.setVisibility(View.GONE);
		// Adding "" turns each count into text before it is shown.
		have_order.setText(info.orderCount+"");
		have_tip.setText(info.commentCount+"");
		String authen_status = "";
		// The authentication code maps to a status label: 1 is pending review, 2 is verified and
		// turns the label green, 3 is rejected, and any other value leaves the label empty.
		if(info.isAuthen==1){
			authen_status = "审核中";
		}else if(info.isAuthen==2){
			authen_status = "已认证";
			agents_status.setTextColor(getResources().getColor(R.color.green_39));
		}else if(info.isAuthen==3){
			authen_status = "未通过";
		}		
		agents_status.setText(authen_status);
		level_text.setText(info.level+"");
	}


	/**
	 * Posts a fixed device number and the saved user's popid as brokerid, then shows the shared
	 * progress dialog from onStart until onFinish.
	 */
	private void loadData(){
		RequestParams params = new RequestParams();
		params.put("devicenumber", "0A118529-2FF2-4F99-A0DE-2918EC38062B");
		params.put("brokerid", this.getSavedUser().popid);
		HttpUtil.post("https://www.api-host.example/brokerConsumer/broker/info", params, new TextHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
				// A failed request is only logged, so the views keep whatever they showed before.
				LogUtil.e(TAG, "https://www.api-host.example/brokerConsumer/broker/info",throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				TypeToken<Messages<UserIndex>> token = new TypeToken<Messages<UserIndex>>(){};
				Messages<UserIndex> dataPackage = GSONUtils.fromJson(data, token);
				// Code 0 means success: the data is kept in userinfo for later tap checks, and the
				// name, sex and header path are copied into the inherited user.
				if(dataPackage.code==0){
					UserInfoActivity.this.userinfo = dataPackage.data;
					user.username =  dataPackage.data.username;
					user.sex = dataPackage.data.sex;
					user.headerpath = dataPackage.data.headerpath;
					SharedPreferences.Editor editor = getSharedPreferences(
							"HuSongAgents",
							MODE_PRIVATE).edit();
					// The whole user is stored as JSON under key "user"; commit writes
					// synchronously so later reads of the saved user see the new values.
					editor.putString("user", GSONUtils.toJson(user));

					editor.commit();
					setText(dataPackage.data);
				}else{
					// A non-zero code shows the server's message as a toast and leaves the views
					// unchanged.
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
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.header_img://修改个人信息
			if(this.isLogin()){
				intent.setClass(this.mContext, UpdateUserInfoActivity.class);
				// The request codes passed here are not what onActivityResult checks; it switches
				// on the result code the child screen sets.
				startActivityForResult(intent,1002);
			}
			break;
		case R.id.menu_img://打开设置
			intent.setClass(this.mContext, SettingActivity.class);
			startActivityForResult(intent, 1003);
			break;
		case R.id.login_now://登录 
			intent.setClass(this.mContext, LoginActivity.class);
			startActivityForResult(intent,1002);
			break;
		case R.id.wallet_layout://打开我的钱包
			if(this.isLogin()){
				intent.setClass(this.mContext, HuWalletActivity.class);
				startActivity(intent);
			}else{
				ShowDialog.loginDialog(mContext);
			}
			break;
		case R.id.record_layout: //查看用户历史订单
			if(this.isLogin()){
				intent.setClass(this.mContext, HuRecordListActivity.class);
				startActivity(intent);
			}else{
				ShowDialog.loginDialog(mContext);
			}
			break;
		case R.id.news_layout:
			if(this.isLogin()){
				intent.setClass(this.mContext,HuNewsActivity.class);
				startActivity(intent);
			}else{
				ShowDialog.loginDialog(mContext);
			}
			break;
		case R.id.evaluation_layout:
			if(this.isLogin()){
				intent.setClass(this.mContext,EvaluationListActivity.class);
				startActivity(intent);
			}else{
				ShowDialog.loginDialog(mContext);
			}
			break;
		case R.id.share_layout:
			addCustomPlatforms();
			break;
		case R.id.agents_layout:
			if(this.isLogin()){
				// Code 1 (pending) or 2 (verified) shows a notice instead of reopening
				// certification; any other code, such as 3 (rejected), opens the certification
				// screen.
				if(userinfo.isAuthen == 2 || userinfo.isAuthen == 1){
					ShowDialog.ComfirmDialog(mContext,0,userinfo.isAuthen==1?"客服人员正在加急审核，请耐心等待":"经纪人已认证，请不要重复认证");
				}else{
					intent.setClass(this.mContext, AgentsCertificationActivity.class);
					startActivityForResult(intent,1002);
				}
			}else{
				ShowDialog.loginDialog(mContext);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1002, for example from a screen that calls setResult(1002) before finishing,
		// reloads the profile.
		switch(resultCode){
		case 1002:
			loadData();
			break;
		case 1003:
			if(this.isLogin()){
				loadData();
			}
			// After result 1003 the header falls back to the saved user's picture and the screen
			// switches to the login prompt.
			ImageLoader.getInstance().displayImage(this.getSavedUser().headerpath, header_img,ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(40)));
			userinfo_layout.setVisibility(View.GONE);
			login_now.setVisibility(View.VISIBLE);
			agents_status.setText("");
			break;
		default:
			// Results other than 1002 and 1003 are offered to the social SSO handler registered
			// for that request code, if one exists.
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} 

	}

	private void registerBroadcast(){
		appBroadcastReceiver = new AppBroadcastReceiver();
		IntentFilter appFilter = new IntentFilter();
		// The city-change action is registered, but onReceive acts only on the message action.
		appFilter.setPriority(1000);
		appFilter.addAction("com.calnelia.husong.RECEIVER_CITY_CHANGE_ACTION");
		appFilter.addAction("com.calnelia.husong.RECEIVE_RMESSAGE");
		registerReceiver(appBroadcastReceiver, appFilter);
	}

	private class AppBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if("com.calnelia.husong.RECEIVE_RMESSAGE".equals(action)){
				// Messages arriving while the screen is paused are ignored; onResume refreshes the
				// badge from getNewsNumber instead.
				if(isForeground){
					if(getNewsNumber()>0&&UserInfoActivity.this.isLogin()){
						news_number_text.setText(getNewsNumber()+"");
						news_number_text.setVisibility(View.VISIBLE);
					}else{
						news_number_text.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// The flag is set before anything else so that broadcasts arriving during the reload
		// update the badge.
		isForeground = true;
		if(this.getNewsNumber()>0&&this.isLogin()){
			news_number_text.setText(this.getNewsNumber()+"");
			news_number_text.setVisibility(View.VISIBLE);
		}else{
			news_number_text.setVisibility(View.GONE);
		}

		if(this.isLogin()){
			loadData();
		}else{
			header_img.setBackgroundResource(R.drawable.bg_head);
			sex_img.setVisibility(View.GONE);
			userinfo_layout.setVisibility(View.GONE);
			login_now.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; the receiver stays registered for the
		// activity's whole life.
		unregisterReceiver(appBroadcastReceiver);
		super.onDestroy();
	}
}
