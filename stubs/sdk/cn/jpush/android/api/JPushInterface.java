// Stand-in for the JPush SDK's JPushInterface: init, page statistics, alias and tags (kept in
// SharedPreferences "jpush_stub"), and the broadcast constants of the push receiver.
package cn.jpush.android.api;

import java.util.LinkedHashSet;
import java.util.Set;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 推送接口（替身）：别名与标签保存在本地，结果在主线程回调
 */
public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static final String PREFS = "jpush_stub";
	private static final String KEY_ALIAS = "alias";
	private static final String KEY_TAGS = "tags";

	/** 收到自定义消息的广播 */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** 消息内容 */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** 附加字段（JSON） */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** 消息标题 */
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

	private static Context sContext;

	/**
	 * 初始化推送服务
	 */
	public static void init(Context context) {
		// Only keeps the application context and logs; the JPush SDK's init also starts its push
		// service, which this stub does not.
		sContext = context.getApplicationContext();
		Log.i(TAG, "init");
	}

	/**
	 * 页面统计：进入
	 */
	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	/**
	 * 页面统计：离开
	 */
	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	/**
	 * 设置别名与标签，null 表示不改动该项；结果在主线程回调，成功为 0
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (alias != null) {
			editor.putString(KEY_ALIAS, alias);
		}
		if (tags != null) {
			editor.putStringSet(KEY_TAGS, new LinkedHashSet<String>(tags));
		}
		editor.commit();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Always reports 0, unlike the SDK, which can report a failure code.
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	/**
	 * 当前设置的别名，未设置为 null
	 */
	public static String getAlias(Context context) {
		return prefs(context).getString(KEY_ALIAS, null);
	}

	private static SharedPreferences prefs(Context context) {
		Context c = context != null ? context.getApplicationContext() : sContext;
		return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
