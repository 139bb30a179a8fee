package com.calnelia.husongagents.util;

import java.util.Collection;

/**
 * 
* @Description: 集合工具类
* @ClassName: CollectionUtils
 */
public class CollectionUtils {

	/**
	 * 判断集合是否不为空
	 * 
	 * @param collection
	 * @return 不为null且有元素返回true
	 */
	public static boolean isNotEmpty(Collection<?> collection) {
		// null is checked first, so isEmpty is never called on it.
		return collection != null && !collection.isEmpty();
	}

}
