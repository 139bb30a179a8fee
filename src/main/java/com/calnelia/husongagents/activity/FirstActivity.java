/*
 * Splash screen that starts push messaging, asks the server for a device code, and moves on after
 * a fixed delay. The device code is stored in the inherited devicenumber field and in the "HuSong"
 * preferences. The first-launch flag is kept separately in the "HuSongAgents" preferences. After
 * 2000 ms a timer task opens ShowActivity on the first launch and HuIndexTabActivity (with
 * cityName) otherwise, then finishes this screen. The delay does not wait for the device-code
 * request, and onDestroy cancels the timer.
 */
package com.calnelia.husongagents.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.bean.PhoneNumber;
import com.calnelia.husongagents.tabhost.HuIndexTabActivity;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.GSONUtils;
import com.calnelia.husongagents.util.HttpUtil;
import com.calnelia.husongagents.util.LogUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 应用程序第一次加载的页面跳转
 */
public class FirstActivity extends BaseActivity {
	private static final String TAG = "FirstActivity";
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Initialised here so the JPush onResume and onPause calls below have something to report
		// to.
		JPushInterface.init(getApplicationContext());
		// 加载数据，获取设备码
		loadData();
		// Scheduled right after the request starts, without waiting for it, so the jump can happen
		// before the device code arrives.
		initJump();

	}

	/**
	 * 跳转
	 */
	private void initJump() {
		// 创建Timer实例
		timer = new Timer();
		// 创建TimerTask实例
		TimerTask timerTask = new TimerTask() {
			// 该操作是一个线程的,实现Runnable接口
			@Override
			public void run() {
				// 首次启动进入引导页，否则进入主页，并关闭当前页面
				if (isFirstIn()) {
					// Clearing isfirstin before leaving means every later launch skips
					// ShowActivity.
					SharedPreferences preferences = getSharedPreferences("HuSongAgents", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("isfirstin", false);
					editor.commit();
					Intent intent = new Intent(mContext, ShowActivity.class);
					startActivity(intent);
					mContext.finish();
				} else {
					Intent intent = new Intent(mContext, HuIndexTabActivity.class);
					// Passes the cityName field on to the main tab screen.
					intent.putExtra("cityName", cityName);
					startActivity(intent);
					mContext.finish();
				}

			}
		};
		// 延迟启动
		timer.schedule(timerTask, 2000);

	}

	/**
	 * 加载数据,返回一个手机设备码
	 */
	private void loadData() {
		HttpUtil.post("https://www.service-host.example/brokerConsumer/broker/phonenumber/system/save.htm", new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtil.e(TAG, "https://www.service-host.example/brokerConsumer/broker/phonenumber/system/save.htm", throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				LogUtil.i(TAG, data);
				// JSON数据解析
				TypeToken<PhoneNumber> typeToken = new TypeToken<PhoneNumber>() {
				};
				PhoneNumber dataPackage = GSONUtils.fromJson(data, typeToken);
				// Only error_code "1000" takes the saving branch; any other code shows the
				// server's error text and stores nothing.
				if (dataPackage.error.error_code.equals("1000")) {
					// The code is kept in the field for this run and committed to "HuSong" so it
					// persists past this run.
					devicenumber = dataPackage.CODE;
					SharedPreferences preferences = getSharedPreferences("HuSong", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("devicenumber", devicenumber);
					editor.commit();
				} else {
					AppToast.toastShortMessage(mContext, dataPackage.error.error);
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

	@Override
	protected void onResume() {
		// JPush is told about each resume and pause of this screen, alongside the lifecycle calls.
		JPushInterface.onResume(mContext);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(mContext);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a pending jump from starting an activity after this screen is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

}
