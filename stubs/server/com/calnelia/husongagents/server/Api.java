// 呼送经纪人 App 后台的替身（stand-in for the app's back end）：各组接口共用的应答写法。
package com.calnelia.husongagents.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

/**
 * 一组接口。应答的外层是 App 的 MessageInfo / Messages / MessagePage：code 0 成功，其他 code 带 message（App 直接显示）。
 */
abstract class Api {
	protected final StandInServer server;
	protected final State state;

	Api(StandInServer server) {
		this.server = server;
		this.state = server.state();
	}

	/** 把本组的接口按路径（/brokerConsumer/ 之后的部分）登记 */
	abstract void register(Map<String, StandInServer.Endpoint> routes);

	static JsonObject ok(String message) {
		JsonObject a = new JsonObject();
		a.addProperty("code", 0);
		a.addProperty("message", message);
		return a;
	}

	static JsonObject fail(int code, String message) {
		JsonObject a = new JsonObject();
		a.addProperty("code", code);
		a.addProperty("message", message);
		return a;
	}

	/** 成功应答，datas 为给定内容（MessageInfo / MessagePage 的 datas） */
	static JsonObject datas(String message, JsonElement datas) {
		JsonObject a = ok(message);
		a.add("datas", datas);
		return a;
	}

	/** 成功应答，data 为给定内容（Messages 的单个 data） */
	static JsonObject data(String message, JsonElement data) {
		JsonObject a = ok(message);
		a.add("data", data);
		return a;
	}

	String url(String name) {
		return server.fileUrl(name);
	}

	JsonArray urls(List<String> names) {
		JsonArray array = new JsonArray();
		for (String n : names) array.add(url(n));
		return array;
	}

	static double money(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/**
	 * 游标分页（MessagePage）：按编号从大到小排，cursorName 参数是 App 拿到的最后一个编号（0 为从头开始），
	 * 每页 size 条（默认 10）；total 与 pagenum 按全部符合条件的条数算。
	 */
	static <T> JsonObject page(List<T> all, ToIntFunction<T> id, Form form, String cursorName, Function<T, JsonElement> view) {
		int cursor = form.num(cursorName);
		int size = form.num("size") > 0 ? form.num("size") : 10;
		List<T> sorted = new ArrayList<T>(all);
		sorted.sort(Comparator.comparingInt(id).reversed());
		JsonArray items = new JsonArray();
		for (T t : sorted) {
			if (items.size() == size) break;
			if (cursor > 0 && id.applyAsInt(t) >= cursor) continue;
			items.add(view.apply(t));
		}
		JsonObject a = datas("成功", items);
		a.addProperty("total", all.size());
		a.addProperty("pagenum", (all.size() + size - 1) / size);
		return a;
	}
}
