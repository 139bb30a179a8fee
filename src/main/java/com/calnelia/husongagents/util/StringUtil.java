package com.calnelia.husongagents.util;

/**
 * 
* @Description: 字符串工具类
* @ClassName: StringUtil
 */
public class StringUtil {

	/**
	 * 判断字符串是否为空（null、空串或只有空白字符）
	 * 
	 * @param str
	 * @return 为空返回true
	 */
	public static boolean isEmptyAll(String str) {
		// trim() strips only characters up to U+0020. Tabs and newlines count as blank, but a
		// full-width space does not.
		return str == null || str.trim().length() == 0;
	}

}
