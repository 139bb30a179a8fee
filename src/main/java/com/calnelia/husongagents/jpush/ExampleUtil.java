/*
 * Reports whether the device has an active network that is connected; it returns false when there
 * is no active network.
 */
package com.calnelia.husongagents.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 
* @Description: 极光推送辅助工具类
* @ClassName: ExampleUtil
 */
public class ExampleUtil {

	/**
	 * 判断网络是否已连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

}
