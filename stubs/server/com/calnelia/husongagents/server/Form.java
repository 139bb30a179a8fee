// 呼送经纪人 App 后台的替身（stand-in for the app's back end）：一次请求的参数。
package com.calnelia.husongagents.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * App 用 loopj 的 RequestParams 发表单（x-www-form-urlencoded，UTF-8）；网址里的查询串也算参数。
 */
public class Form {
	private final Map<String, String> values = new HashMap<String, String>();

	public Form(String query, String body) {
		parse(query);
		parse(body);
	}

	private void parse(String text) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			values.put(name, value);
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** 去掉首尾空白的值；没有或为空时返回 null */
	public String str(String name) {
		String v = values.get(name);
		if (v == null) return null;
		v = v.trim();
		return v.isEmpty() || v.equals("null") ? null : v;
	}

	/** 整数值；没有或不是数字时为 0 */
	public int num(String name) {
		return (int) dbl(name);
	}

	/** 小数值；没有或不是数字时为 0 */
	public double dbl(String name) {
		String v = str(name);
		if (v == null) return 0;
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean has(String name) {
		return str(name) != null;
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
