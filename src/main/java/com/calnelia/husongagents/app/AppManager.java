/*
 * Keeps a static stack of open activities so the whole app can be closed at once. Screens add
 * themselves in onCreate and leave through finishActivity in onDestroy; finishAllActivity finishes
 * every entry still held and then empties the stack.
 */
package com.calnelia.husongagents.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 
* @Description: 应用程序Activity管理类：用于Activity管理和应用程序退出
* @ClassName: AppManager
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// No duplicate check: adding the same activity twice keeps two entries, and remove drops
		// only the first.
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除Activity（Activity销毁时调用）
	 */
	public void removeActivity(Activity activity) {
		if (activityStack != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			removeActivity(activity);
			activity.finish();
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		// Entries are finished in insertion order and the stack is cleared afterwards, so each
		// activity's later onDestroy finds nothing to remove.
		for (int i = 0, size = activityStack.size(); i < size; i++) {
			if (null != activityStack.get(i)) {
				activityStack.get(i).finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用程序：结束所有Activity（进程由调用者结束）
	 */
	public void AppExit(Context context) {
		// context is not used; only the held activities are finished.
		finishAllActivity();
	}

}
