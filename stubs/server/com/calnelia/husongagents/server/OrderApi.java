// 呼送经纪人 App 后台的替身（stand-in for the app's back end）：附近呼单、抢单、我的任务、订单操作、投诉、评价、雇主资料。
package com.calnelia.husongagents.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class OrderApi extends Api {

	OrderApi(StandInServer server) {
		super(server);
	}

	@Override
	void register(Map<String, StandInServer.Endpoint> routes) {
		routes.put("broker/home", this::home);
		routes.put("order/compet", this::compet);
		routes.put("order/detail", this::detail);
		routes.put("order/v1_1_2/detail", this::detail);
		routes.put("order/tasklist", this::taskList);
		routes.put("order/finished", this::finished);
		routes.put("order/purchas", this::purchase);
		routes.put("order/collect", this::collect);
		routes.put("order/finish", this::finish);
		routes.put("order/delete", this::delete);
		routes.put("complain", this::complain);
		routes.put("evaluate/toevaluate", this::toEvaluate);
		routes.put("evaluate", this::evaluate);
		routes.put("evaluate/myevaluates", this::myEvaluates);
		routes.put("user/detial", this::employerDetail);
	}

	// ---------- 给 App 的视图 ----------

	/** 附近列表的一行（OrderMap） */
	private JsonObject orderMap(State.Order o) {
		State.Employer e = state.employer(o.userid);
		JsonObject m = new JsonObject();
		m.addProperty("orderid", o.orderid);
		m.addProperty("userid", o.userid);
		m.addProperty("nickname", e == null ? null : e.nickname);
		m.addProperty("headerpath", e == null ? null : url(e.headerpath));
		m.addProperty("ordertypeid", o.ordertypeid);
		m.addProperty("type", o.type);
		m.addProperty("status", o.status);
		m.addProperty("descption", o.descption);
		m.addProperty("voicepath", url(o.voicepath));
		m.addProperty("address", o.address);
		m.addProperty("getaddress", o.getaddress);
		m.addProperty("sendaddress", o.sendaddress);
		m.addProperty("tip", o.tip);
		m.addProperty("fee", o.fee);
		m.addProperty("latitude", o.latitude);
		m.addProperty("longitude", o.longitude);
		m.addProperty("createtime", o.createtime);
		if (!o.pics.isEmpty()) {
			m.addProperty("picpath", url(o.pics.get(0)));
			m.add("picpathList", urls(o.pics));
		}
		return m;
	}

	/** 我的任务的一行（TaskBean）：雇主还没选人时状态为 2 */
	private JsonObject taskBean(State.Grab g) {
		State.Order o = state.order(g.orderid);
		JsonObject t = rowOf(o);
		t.addProperty("orderbrokerid", g.orderbrokerid);
		t.addProperty("status", o.brokerid == 0 ? 2 : o.status);
		return t;
	}

	/** 历史呼单的一行（HuRecord） */
	private JsonObject huRecord(State.Order o) {
		State.Grab g = state.grab(o.orderid, o.brokerid);
		JsonObject r = rowOf(o);
		r.addProperty("orderbrokerid", g == null ? null : g.orderbrokerid);
		r.addProperty("status", o.status);
		r.addProperty("isEvaluated", o.isEvaluated);
		r.addProperty("fee", o.fee);
		return r;
	}

	private JsonObject rowOf(State.Order o) {
		State.Employer e = state.employer(o.userid);
		JsonObject t = new JsonObject();
		t.addProperty("orderid", o.orderid);
		t.addProperty("ordertypeid", o.ordertypeid);
		t.addProperty("type", o.type);
		t.addProperty("createtime", o.createtime);
		t.addProperty("getaddress", o.getaddress);
		t.addProperty("sendaddress", o.sendaddress);
		t.addProperty("tip", o.tip);
		t.addProperty("descption", o.descption);
		t.addProperty("telephone", e == null ? null : e.telephone);
		t.addProperty("voicepath", url(o.voicepath));
		return t;
	}

	/** 呼单详情（OrderTaskDetails，外层字段 code/message 就在同一个对象里） */
	private JsonObject details(State.Order o) {
		State.Employer e = state.employer(o.userid);
		JsonObject d = ok("成功");
		d.addProperty("orderid", o.orderid);
		d.addProperty("createtime", o.createtime);
		d.addProperty("ordertypeid", o.ordertypeid);
		d.addProperty("type", o.type);
		d.addProperty("status", o.status);
		d.addProperty("isEvaluated", o.isEvaluated);
		d.addProperty("needCancel", o.needCancel);
		d.addProperty("adverttype", o.adverttype);
		if (o.advertId != 0) d.addProperty("advertId", o.advertId);
		d.addProperty("descption", o.descption);
		d.addProperty("voicepath", url(o.voicepath));
		d.addProperty("address", o.address);
		d.addProperty("fromName", o.fromName);
		d.addProperty("fromTelephone", o.fromTelephone);
		d.addProperty("fromAddress", o.fromAddress);
		d.addProperty("toName", o.toName);
		d.addProperty("toTelephone", o.toTelephone);
		d.addProperty("toAddress", o.toAddress);
		d.addProperty("username", e == null ? null : e.nickname);
		d.addProperty("telephone", e == null ? null : e.telephone);
		d.addProperty("headerpath", e == null ? null : url(e.headerpath));
		d.addProperty("tip", o.tip);
		d.addProperty("fee", o.fee);
		d.addProperty("discount", o.discount);
		d.addProperty("red", o.red);
		if (!o.pics.isEmpty()) {
			d.addProperty("picpath", url(o.pics.get(0)));
			d.add("picpaths", urls(o.pics));
		}
		return d;
	}

	/** 雇主（EvaluateUserInfo） */
	private JsonObject evaluateUser(State.Employer e) {
		JsonObject u = new JsonObject();
		u.addProperty("userid", e.userid);
		u.addProperty("telephone", e.telephone);
		u.addProperty("nickname", e.nickname);
		u.addProperty("headerpath", url(e.headerpath));
		u.addProperty("sex", e.sex);
		u.addProperty("stars", state.stars(e.userid));
		return u;
	}

	private static boolean open(State.Order o) {
		return !o.cancelled && o.brokerid == 0 && (o.status == 1 || o.status == 2);
	}

	/** 已开放的城市（openstatus 1）才有附近呼单 */
	private boolean openCity(String cityname) {
		for (State.City c : state.cities) {
			if (c.openstatus == 1 && c.name.equals(cityname)) return true;
		}
		return false;
	}

	private static boolean sameCity(State.Order o, String cityname) {
		return cityname == null || cityname.equals(o.cityname);
	}

	// ---------- 接口 ----------

	/** 附近呼单：该城市、该类型（0 全部）的待抢呼单，去掉这个经纪人已抢过的 */
	private JsonObject home(Form f) {
		int popid = f.num("popid");
		int type = f.num("type");
		String city = f.str("cityname");
		if (city != null && !openCity(city)) return fail(1, city + "暂未开通呼送服务");
		List<State.Order> match = new ArrayList<State.Order>();
		for (State.Order o : state.orders) {
			if (open(o) && sameCity(o, city) && (type == 0 || o.ordertypeid == type) && state.grab(o.orderid, popid) == null) {
				match.add(o);
			}
		}
		return page(match, o -> o.orderid, f, "startid", this::orderMap);
	}

	/** 抢单：未认证（isAuthen != 2）答 code 5 */
	private JsonObject compet(Form f) {
		State.Broker b = state.broker(f.num("popid"));
		if (b == null) return fail(1, "请先登录");
		if (b.isAuthen != 2) return fail(5, "您还没有通过经纪人认证，认证后才能抢单");
		State.Order o = state.order(f.num("orderid"));
		if (o == null || o.cancelled) return fail(1, "该呼单不存在或已取消");
		if (state.grab(o.orderid, b.popid) != null) return fail(1, "您已抢过该呼单，请等待雇主选择");
		if (!open(o)) return fail(1, "手慢了，该呼单已被别人接走");
		State.Grab g = new State.Grab();
		g.orderbrokerid = state.nextGrabId();
		g.orderid = o.orderid;
		g.brokerid = b.popid;
		g.latitude = f.dbl("latitude");
		g.longitude = f.dbl("longitude");
		g.createtime = State.now();
		state.grabs.add(g);
		o.status = 2;
		return ok("抢单成功，请等待雇主选择");
	}

	private JsonObject detail(Form f) {
		State.Order o = state.order(f.num("orderid"));
		if (o == null) return fail(1, "该呼单不存在");
		return details(o);
	}

	/** 我的任务：这个经纪人抢过、还在进行中（雇主选择中或选中了他、状态 3..7）的呼单，按抢单编号分页 */
	private JsonObject taskList(Form f) {
		int brokerid = f.num("brokerid");
		String city = f.str("cityname");
		List<State.Grab> match = new ArrayList<State.Grab>();
		for (State.Grab g : state.grabs) {
			State.Order o = state.order(g.orderid);
			if (g.brokerid != brokerid || o == null || o.cancelled || !sameCity(o, city)) continue;
			if (open(o) || (o.brokerid == brokerid && o.status >= 3 && o.status <= 7)) match.add(g);
		}
		return page(match, g -> g.orderbrokerid, f, "startid", this::taskBean);
	}

	/** 历史呼单：这个经纪人已完成（状态 8）的呼单 */
	private JsonObject finished(Form f) {
		int brokerid = f.num("brokerid");
		List<State.Order> match = new ArrayList<State.Order>();
		for (State.Order o : state.orders) {
			if (o.brokerid == brokerid && o.status == 8 && !o.cancelled) match.add(o);
		}
		return page(match, o -> o.orderid, f, "startid", this::huRecord);
	}

	/** 只有接单的经纪人能操作；不行时返回出错应答，行时返回 null */
	private JsonObject checkMine(State.Order o, int popid) {
		if (o == null || o.cancelled) return fail(1, "该呼单不存在或已取消");
		if (o.brokerid == 0 || o.brokerid != popid) return fail(1, "只有接单的经纪人才能操作该呼单");
		return null;
	}

	/** 代购单（类型 2、状态 3）确认购买：记下代购金额，状态 4。广告商品（adverttype 1、4）金额已定 */
	private JsonObject purchase(Form f) {
		State.Order o = state.order(f.num("orderid"));
		JsonObject no = checkMine(o, f.num("popid"));
		if (no != null) return no;
		if (o.ordertypeid != 2) return fail(1, "该呼单不是代购单");
		if (o.status != 3) return fail(1, "该呼单当前状态不能确认购买");
		if (o.adverttype != 1 && o.adverttype != 4) {
			double fee = f.dbl("fee");
			if (fee <= 0) return fail(1, "请输入正确的代购金额");
			o.fee = money(fee);
		}
		o.status = 4;
		return ok("已购买");
	}

	/** 代送单（类型 3、状态 3）确认取货：状态 5 */
	private JsonObject collect(Form f) {
		State.Order o = state.order(f.num("orderid"));
		JsonObject no = checkMine(o, f.num("popid"));
		if (no != null) return no;
		if (o.ordertypeid != 3) return fail(1, "该呼单不是代送单");
		if (o.status != 3) return fail(1, "该呼单当前状态不能确认取货");
		o.status = 5;
		return ok("已取货");
	}

	/** 代办单（类型 1、状态 3）确认办完：状态 6 */
	private JsonObject finish(Form f) {
		State.Order o = state.order(f.num("orderid"));
		JsonObject no = checkMine(o, f.num("popid"));
		if (no != null) return no;
		if (o.ordertypeid != 1) return fail(1, "该呼单不是代办单");
		if (o.status != 3) return fail(1, "该呼单当前状态不能确认办完");
		o.status = 6;
		return ok("已完成");
	}

	/** 同意取消：只有雇主发起了取消（needCancel 1）才行 */
	private JsonObject delete(Form f) {
		State.Order o = state.order(f.num("orderid"));
		JsonObject no = checkMine(o, f.num("brokerid"));
		if (no != null) return no;
		if (o.needCancel != 1) return fail(1, "雇主尚未发起取消，不能取消该呼单");
		if (o.status > 7) return fail(1, "该呼单已完成，不能取消");
		o.cancelled = true;
		return ok("订单取消成功");
	}

	private JsonObject complain(Form f) {
		State.Order o = state.order(f.num("orderid"));
		if (o == null) return fail(1, "该呼单不存在");
		if (f.str("text") == null) return fail(1, "请输入您的投诉内容");
		if (f.str("telephone") == null) return fail(1, "请填写您的手机号");
		State.Complaint c = new State.Complaint();
		c.brokerid = f.num("brokerid");
		c.orderid = o.orderid;
		c.telephone = f.str("telephone");
		c.text = f.str("text");
		c.createtime = State.now();
		state.complaints.add(c);
		return ok("您已成功投诉该雇主");
	}

	/** 评价页上的雇主，答 MessageInfo&lt;EvaluateUserInfo&gt; */
	private JsonObject toEvaluate(Form f) {
		State.Order o = state.order(f.num("orderid"));
		if (o == null) return fail(1, "该呼单不存在");
		State.Employer e = state.employer(o.userid);
		if (e == null) return fail(1, "该雇主不存在");
		return datas("成功", evaluateUser(e));
	}

	/** 经纪人评价雇主：呼单已完成（状态 8）且未评价过，之后 isEvaluated 为 1 */
	private JsonObject evaluate(Form f) {
		State.Order o = state.order(f.num("orderid"));
		JsonObject no = checkMine(o, f.num("brokerid"));
		if (no != null) return no;
		if (o.status != 8) return fail(1, "呼单完成后才能评价");
		if (o.isEvaluated != 0) return fail(1, "您已经评价过该呼单");
		double point = f.dbl("point");
		if (point <= 0 || point > 5) return fail(1, "请对该雇主进行评分");
		if (f.str("content") == null) return fail(1, "请输入评价内容");
		State.Evaluation e = new State.Evaluation();
		e.evaluateid = state.nextEvaluationId();
		e.orderid = o.orderid;
		e.userid = o.userid;
		e.brokerid = o.brokerid;
		e.from = "broker";
		e.point = point;
		e.content = f.str("content");
		e.createtime = State.now();
		state.evaluations.add(e);
		o.isEvaluated = 1;
		State.Employer employer = state.employer(o.userid);
		return datas("评价成功", employer == null ? null : evaluateUser(employer));
	}

	/** 我的评价：type 1 雇主给我的，type 2 我给雇主的；nickname 是雇主的昵称 */
	private JsonObject myEvaluates(Form f) {
		int brokerid = f.num("brokerid");
		String from = f.num("type") == 2 ? "broker" : "user";
		List<State.Evaluation> match = new ArrayList<State.Evaluation>();
		for (State.Evaluation e : state.evaluations) {
			if (e.brokerid == brokerid && from.equals(e.from)) match.add(e);
		}
		return page(match, e -> e.evaluateid, f, "startid", e -> {
			State.Employer employer = state.employer(e.userid);
			JsonObject v = new JsonObject();
			v.addProperty("evaluateid", e.evaluateid);
			v.addProperty("point", e.point);
			v.addProperty("content", e.content);
			v.addProperty("createtime", e.createtime);
			v.addProperty("nickname", employer == null ? null : employer.nickname);
			return v;
		});
	}

	/** 雇主资料与经纪人们给他的评价（新的在前），答 MessageInfo&lt;EmployerBean&gt; */
	private JsonObject employerDetail(Form f) {
		State.Employer e = state.employer(f.num("userid"));
		if (e == null) return fail(1, "该雇主不存在");
		JsonObject user = new JsonObject();
		user.addProperty("userid", e.userid);
		user.addProperty("nickname", e.nickname);
		user.addProperty("sex", e.sex);
		user.addProperty("headerpath", url(e.headerpath));
		user.addProperty("stars", state.stars(e.userid));
		user.addProperty("createtime", e.createtime);
		user.addProperty("updatetime", e.updatetime);
		List<State.Evaluation> given = new ArrayList<State.Evaluation>();
		for (State.Evaluation ev : state.evaluations) {
			if ("broker".equals(ev.from) && ev.userid == e.userid) given.add(ev);
		}
		given.sort(Comparator.comparingInt((State.Evaluation ev) -> ev.evaluateid).reversed());
		JsonArray evaluates = new JsonArray();
		for (State.Evaluation ev : given) {
			State.Broker b = state.broker(ev.brokerid);
			JsonObject v = new JsonObject();
			v.addProperty("evaluateid", ev.evaluateid);
			v.addProperty("brokerid", ev.brokerid);
			v.addProperty("orderid", ev.orderid);
			v.addProperty("point", ev.point);
			v.addProperty("content", ev.content);
			v.addProperty("createtime", ev.createtime);
			v.addProperty("nickname", b == null ? null : b.username);
			v.addProperty("headerpath", b == null ? null : url(b.headerpath));
			evaluates.add(v);
		}
		JsonObject bean = new JsonObject();
		bean.add("user", user);
		bean.add("evaluates", evaluates);
		return datas("成功", bean);
	}
}
