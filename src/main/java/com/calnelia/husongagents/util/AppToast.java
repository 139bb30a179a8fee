package com.calnelia.husongagents.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 
* @Description: 提示信息工具类
* @ClassName: AppToast
 */
public class AppToast {

	/**
	 * 显示短时间提示
	 * 
	 * @param context
	 * @param message 提示内容
	 */
	public static void toastShortMessage(Context context, String message) {
		// Each call makes a new toast, so repeated calls queue up instead of replacing the last
		// one.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示长时间提示
	 * 
	 * @param context
	 * @param message 提示内容
	 */
	public static void toastLongMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

}
