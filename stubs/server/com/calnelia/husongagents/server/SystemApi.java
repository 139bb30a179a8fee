// 呼送经纪人 App 后台的替身（stand-in for the app's back end）：版本、热线、服务条款、开放城市、通知。
package com.calnelia.husongagents.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class SystemApi extends Api {

	SystemApi(StandInServer server) {
		super(server);
	}

	@Override
	void register(Map<String, StandInServer.Endpoint> routes) {
		routes.put("version/check", this::version);
		routes.put("sysconfig/phone", f -> datas("成功", config(state.hotline)));
		routes.put("sysconfig/terms", f -> datas("成功", config(state.terms)));
		routes.put("opencity/cities", this::cities);
		routes.put("broker/messages", this::messages);
	}

	/** 当前版本（VersionInfo），App 自己拿 versionCode 与本机版本比较 */
	private JsonObject version(Form f) {
		State.Version v = state.version;
		JsonObject o = new JsonObject();
		o.addProperty("versionId", v.versionId);
		o.addProperty("versionCode", v.versionCode);
		o.addProperty("description", v.description);
		o.addProperty("url", url(v.url));
		o.addProperty("type", v.type);
		o.addProperty("createtime", v.createtime);
		o.addProperty("updatetime", v.updatetime);
		return datas("成功", o);
	}

	/** Hotline / Terms：内容在 text 里 */
	private static JsonObject config(State.Config c) {
		JsonObject o = new JsonObject();
		o.addProperty("configid", c.configid);
		o.addProperty("keye", c.keye);
		o.addProperty("valuee", c.valuee);
		o.addProperty("text", c.text);
		o.addProperty("descption", c.descption);
		o.addProperty("createtime", c.createtime);
		o.addProperty("updatetime", c.updatetime);
		return o;
	}

	private static JsonObject city(State.City c) {
		JsonObject o = new JsonObject();
		o.addProperty("opencityid", c.opencityid);
		o.addProperty("name", c.name);
		o.addProperty("letter", c.letter);
		o.addProperty("openstatus", c.openstatus);
		return o;
	}

	/** CityBean：openList 为已开放城市（上方格子），waitList 为全部城市按字母排（下方字母列表，未开放的点了有提示） */
	private JsonObject cities(Form f) {
		JsonArray open = new JsonArray();
		for (State.City c : state.cities) {
			if (c.openstatus == 1) open.add(city(c));
		}
		if (open.size() == 0) return fail(1, "暂无开放城市，敬请期待");
		List<State.City> sorted = new ArrayList<State.City>(state.cities);
		sorted.sort(Comparator.comparing((State.City c) -> c.letter));
		JsonArray all = new JsonArray();
		for (State.City c : sorted) all.add(city(c));
		JsonObject bean = new JsonObject();
		bean.add("openList", open);
		bean.add("waitList", all);
		return datas("成功", bean);
	}

	/** 通知（HuNews）：发给这个经纪人或发给所有人（userId 0）的、该类型的，新的在前 */
	private JsonObject messages(Form f) {
		int brokerid = f.num("brokerid");
		int type = f.num("type");
		List<State.Notice> match = new ArrayList<State.Notice>();
		for (State.Notice n : state.notices) {
			if ((n.userId == 0 || n.userId == brokerid) && (type == 0 || n.type == type)) match.add(n);
		}
		return page(match, n -> n.messageId, f, "startid", n -> {
			JsonObject o = new JsonObject();
			o.addProperty("messageId", n.messageId);
			o.addProperty("type", n.type);
			o.addProperty("message", n.message);
			o.addProperty("userId", n.userId);
			o.addProperty("userType", n.userType);
			o.addProperty("fromUserId", n.fromUserId);
			o.addProperty("orderId", n.orderId);
			o.addProperty("createtime", n.createtime);
			o.addProperty("updatetime", n.updatetime);
			return o;
		});
	}
}
