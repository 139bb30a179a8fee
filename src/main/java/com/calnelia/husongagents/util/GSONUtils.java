package com.calnelia.husongagents.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 
* @Description: JSON解析工具类
* @ClassName: GSONUtils
 */
public class GSONUtils {

	/**
	 * 不按@Expose过滤：服务器返回的外层包装（MessageInfo、Messages、MessagePage）的字段没有@Expose
	 */
	private static Gson gson = new Gson();

	/**
	 * JSON字符串转为对象
	 * 
	 * @param json JSON字符串
	 * @param token 目标类型
	 * @return 对象
	 */
	public static <T> T fromJson(String json, TypeToken<T> token) {
		// The TypeToken keeps generic arguments such as MessageInfo<Terms>, which a plain Class
		// would lose.
		return gson.fromJson(json, token.getType());
	}

	/**
	 * 对象转为JSON字符串
	 * 
	 * @param object 对象
	 * @return JSON字符串
	 */
	public static String toJson(Object object) {
		return gson.toJson(object);
	}

}
