// Stand-in for the JPush SDK's TagAliasCallback: the answer to JPushInterface.setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

/**
 * 设置别名与标签的结果回调
 */
public interface TagAliasCallback {

	/**
	 * @param code 0 为成功
	 * @param alias 设置的别名
	 * @param tags 设置的标签
	 */
	void gotResult(int code, String alias, Set<String> tags);
}
