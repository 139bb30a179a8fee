/*
 * Counts incoming push custom messages: each one bumps "news_number" in the "HuSongAgents"
 * preferences, which BaseActivity.getNewsNumber reads, and then broadcasts RECEIVE_RMESSAGE so
 * open screens can refresh the count.
 */
package com.calnelia.husongagents.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

/**
 * 
* @Description: 极光推送自定义消息接收器：未读消息数加1，并通知界面刷新
* @ClassName: MyReceiver
 */
public class MyReceiver extends BroadcastReceiver {

	/** 收到新消息的广播 */
	public static final String RECEIVE_RMESSAGE = "com.calnelia.husong.RECEIVE_RMESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 未读消息数加1
			SharedPreferences preferences = context.getSharedPreferences(
					"HuSongAgents", Context.MODE_PRIVATE);
			int number = preferences.getInt("news_number", 0);
			// commit stores the new count synchronously before the broadcast, so receivers read
			// the updated value.
			preferences.edit().putInt("news_number", number + 1).commit();
			// 通知界面刷新未读消息数
			context.sendBroadcast(new Intent(RECEIVE_RMESSAGE));
		}
	}

}
