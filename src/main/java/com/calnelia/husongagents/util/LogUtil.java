/*
 * Thin wrappers over android.util.Log that print only while the shared static isDebug flag is
 * true; clearing it silences every call at once.
 */
package com.calnelia.husongagents.util;

import android.util.Log;

/**
 * 
* @Description: 日志工具类
* @ClassName: LogUtil
 */
public class LogUtil {

	/** 是否输出日志 */
	public static boolean isDebug = true;

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) {
			Log.e(tag, msg, tr);
		}
	}

}
