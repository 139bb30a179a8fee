// 呼送经纪人 App 后台的替身（stand-in for the app's back end）：设备号、账号、资料、认证、培训与测试。
package com.calnelia.husongagents.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class AccountApi extends Api {

	AccountApi(StandInServer server) {
		super(server);
	}

	@Override
	void register(Map<String, StandInServer.Endpoint> routes) {
		routes.put("broker/phonenumber/system/save.htm", this::saveDevice);
		routes.put("broker/login", this::login);
		routes.put("broker/verification", this::verification);
		routes.put("broker/sendCode", this::sendCode);
		routes.put("broker/register", this::register);
		routes.put("broker/update/password", this::updatePassword);
		routes.put("broker/update", this::update);
		routes.put("broker/info", this::info);
		routes.put("broker/feedback", this::feedback);
		routes.put("broker/autheninfo", this::authenInfo);
		routes.put("broker/authen", this::authen);
		routes.put("broker/totrain", this::toTrain);
		routes.put("broker/trained", this::trained);
		routes.put("broker/totest", this::toTest);
		routes.put("broker/tested", this::tested);
	}

	// ---------- 给 App 的视图 ----------

	/** UserInfo（登录后 App 保存的用户） */
	JsonObject userInfo(State.Broker b) {
		JsonObject u = new JsonObject();
		u.addProperty("popid", b.popid);
		u.addProperty("telephone", b.telephone);
		u.addProperty("username", b.username);
		u.addProperty("sex", b.sex);
		u.addProperty("headerpath", url(b.headerpath));
		u.addProperty("isAuthen", b.isAuthen);
		u.addProperty("isTrained", b.isTrained);
		u.addProperty("isTested", b.isTested);
		u.addProperty("status", b.status);
		u.addProperty("ruleid", b.ruleid);
		u.addProperty("realName", b.realName);
		u.addProperty("authenTel", b.authenTel);
		u.addProperty("idNum", b.idNum);
		u.addProperty("positiveIdPath", url(b.positiveIdPath));
		u.addProperty("negativeIdPath", url(b.negativeIdPath));
		u.addProperty("handIdPath", url(b.handIdPath));
		u.addProperty("isvAccountId", b.isvAccountId);
		u.addProperty("openAccountId", b.openAccountId);
		u.addProperty("createtime", b.createtime);
		u.addProperty("updatetime", b.updatetime);
		return u;
	}

	/** Broker（认证信息）：与 UserInfo 同样的字段，只是 status 为字符串 */
	JsonObject brokerView(State.Broker b) {
		JsonObject u = userInfo(b);
		u.addProperty("status", String.valueOf(b.status));
		u.remove("createtime");
		u.remove("updatetime");
		return u;
	}

	/** UserIndex（“我的”页面）：popid 为字符串，带完成单数与收到的评价数 */
	JsonObject userIndex(State.Broker b) {
		int orderCount = 0;
		for (State.Order o : state.orders) {
			if (o.brokerid == b.popid && o.status == 8 && !o.cancelled) orderCount++;
		}
		int commentCount = 0;
		for (State.Evaluation e : state.evaluations) {
			if ("user".equals(e.from) && e.brokerid == b.popid) commentCount++;
		}
		JsonObject u = new JsonObject();
		u.addProperty("popid", String.valueOf(b.popid));
		u.addProperty("telephone", b.telephone);
		u.addProperty("username", b.username);
		u.addProperty("headerpath", url(b.headerpath));
		u.addProperty("sex", b.sex);
		u.addProperty("isAuthen", b.isAuthen);
		u.addProperty("status", b.status);
		u.addProperty("level", b.level);
		u.addProperty("orderCount", orderCount);
		u.addProperty("commentCount", commentCount);
		return u;
	}

	private static JsonArray list(JsonObject one) {
		JsonArray a = new JsonArray();
		a.add(one);
		return a;
	}

	// ---------- 接口 ----------

	/** 首次启动登记设备，答 PhoneNumber：CODE 为设备号，error.error_code "1000" 表示成功 */
	private JsonObject saveDevice(Form f) {
		String device = UUID.randomUUID().toString().toUpperCase();
		state.devices.add(device);
		JsonObject error = new JsonObject();
		error.addProperty("error", "");
		error.addProperty("error_code", "1000");
		error.addProperty("error_info", "成功");
		JsonObject a = new JsonObject();
		a.addProperty("CODE", device);
		a.add("error", error);
		return a;
	}

	/** 登录：比较 App 发来的密码摘要（MD5 十六进制，不分大小写） */
	private JsonObject login(Form f) {
		State.Broker b = state.brokerByPhone(f.str("telephone"));
		if (b == null) return fail(1, "该手机号尚未注册");
		if (b.password == null || !b.password.equalsIgnoreCase(f.str("password"))) return fail(1, "密码错误，请重新输入");
		return datas("登录成功", list(userInfo(b)));
	}

	/** 注册前检查手机号是否已注册 */
	private JsonObject verification(Form f) {
		if (state.brokerByPhone(f.str("telephone")) != null) return fail(1, "该手机号已注册，请直接登录");
		return ok("该手机号可以注册");
	}

	private JsonObject sendCode(Form f) {
		String phone = f.str("telephone");
		if (phone == null) return fail(1, "请输入手机号");
		server.sendCode(phone);
		return ok("验证码已发送");
	}

	private JsonObject register(Form f) {
		String phone = f.str("telephone");
		if (phone == null) return fail(1, "请输入手机号");
		if (state.brokerByPhone(phone) != null) return fail(1, "该手机号已注册，请直接登录");
		if (f.str("password") == null) return fail(1, "请输入密码");
		if (!server.useCode(phone, f.str("code"))) return fail(1, "验证码错误");
		State.Broker b = new State.Broker();
		b.popid = state.nextBrokerId();
		b.telephone = phone;
		b.password = f.str("password").toUpperCase();
		b.username = "经纪人" + phone.substring(Math.max(0, phone.length() - 4));
		b.cityname = f.str("cityname");
		b.bindmac = f.str("bindmac");
		b.isvAccountId = "broker_" + b.popid;
		b.createtime = State.now();
		b.updatetime = b.createtime;
		state.brokers.add(b);
		return datas("注册成功", list(userInfo(b)));
	}

	private JsonObject updatePassword(Form f) {
		String phone = f.str("telephone");
		State.Broker b = state.brokerByPhone(phone);
		if (b == null) return fail(1, "该手机号尚未注册");
		if (f.str("password") == null) return fail(1, "请输入密码");
		if (!server.useCode(phone, f.str("code"))) return fail(1, "验证码错误");
		b.password = f.str("password").toUpperCase();
		b.updatetime = State.now();
		return datas("密码修改成功", list(userInfo(b)));
	}

	/** 修改昵称与性别，答 MessageInfo&lt;UserInfo&gt; */
	private JsonObject update(Form f) {
		State.Broker b = state.broker(f.num("popid"));
		if (b == null) return fail(1, "用户不存在，请重新登录");
		if (f.str("username") == null) return fail(1, "请输入昵称");
		b.username = f.str("username");
		if (f.has("sex")) b.sex = f.num("sex");
		b.updatetime = State.now();
		return datas("修改成功", userInfo(b));
	}

	/** “我的”页面，答 Messages&lt;UserIndex&gt; */
	private JsonObject info(Form f) {
		State.Broker b = state.broker(f.num("brokerid"));
		if (b == null) return fail(1, "用户不存在，请重新登录");
		return data("成功", userIndex(b));
	}

	private JsonObject feedback(Form f) {
		if (f.str("text") == null) return fail(1, "请输入意见反馈");
		State.Feedback fb = new State.Feedback();
		fb.brokerid = f.num("brokerid");
		fb.text = f.str("text");
		fb.version = f.str("version");
		fb.system = f.str("system");
		fb.createtime = State.now();
		state.feedbacks.add(fb);
		return ok("感谢您提交反馈");
	}

	/** 认证信息，答 Messages&lt;Broker&gt; */
	private JsonObject authenInfo(Form f) {
		State.Broker b = state.broker(f.num("brokerid"));
		if (b == null) return fail(1, "用户不存在，请重新登录");
		return data("成功", brokerView(b));
	}

	/** 提交认证：经纪人转为审核中（isAuthen 1） */
	private JsonObject authen(Form f) {
		State.Broker b = state.broker(f.num("popid"));
		if (b == null) return fail(1, "用户不存在，请重新登录");
		if (b.isAuthen == 2) return fail(1, "经纪人已认证，请不要重复认证");
		if (b.isAuthen == 1) return fail(1, "客服人员正在加急审核，请耐心等待");
		if (f.str("realName") == null || f.str("authenTel") == null || f.str("idNum") == null) return fail(1, "请填写完整的认证信息");
		if (f.str("positiveIdPath") == null || f.str("negativeIdPath") == null || f.str("handIdPath") == null) return fail(1, "请上传身份证照片");
		if (b.isTrained != 1) return fail(1, "请先进行在线培训");
		if (b.isTested != 1) return fail(1, "请先进行培训测试");
		b.realName = f.str("realName");
		b.authenTel = f.str("authenTel");
		b.idNum = f.str("idNum");
		b.positiveIdPath = f.str("positiveIdPath");
		b.negativeIdPath = f.str("negativeIdPath");
		b.handIdPath = f.str("handIdPath");
		b.isAuthen = 1;
		b.updatetime = State.now();
		return data("您的认证信息已上传，请耐心等待审核", brokerView(b));
	}

	/** 培训图片（按 index 排），答 MessageInfo&lt;List&lt;OnlineTrain&gt;&gt; */
	private JsonObject toTrain(Form f) {
		if (state.broker(f.num("brokerid")) == null) return fail(1, "用户不存在，请重新登录");
		List<State.TrainPic> pics = new ArrayList<State.TrainPic>(state.trainPics);
		pics.sort(Comparator.comparingInt(p -> p.index));
		JsonArray a = new JsonArray();
		for (State.TrainPic p : pics) {
			JsonObject o = new JsonObject();
			o.addProperty("trainPicId", p.trainPicId);
			o.addProperty("picPath", url(p.picPath));
			o.addProperty("index", p.index);
			o.addProperty("createtime", p.createtime);
			o.addProperty("updatetime", p.updatetime);
			a.add(o);
		}
		return datas("成功", a);
	}

	private JsonObject trained(Form f) {
		State.Broker b = state.broker(f.num("brokerid"));
		if (b == null) return fail(1, "用户不存在，请重新登录");
		b.isTrained = 1;
		return data("培训已完成", userIndex(b));
	}

	/** 测试题（按 index 排）与正确答案，答 MessageInfo&lt;List&lt;OnlineTest&gt;&gt; */
	private JsonObject toTest(Form f) {
		if (state.broker(f.num("brokerid")) == null) return fail(1, "用户不存在，请重新登录");
		List<State.TestQuestion> questions = new ArrayList<State.TestQuestion>(state.testQuestions);
		questions.sort(Comparator.comparingInt(q -> q.index));
		JsonArray a = new JsonArray();
		for (State.TestQuestion q : questions) {
			JsonObject o = new JsonObject();
			o.addProperty("testId", q.testId);
			o.addProperty("answer", q.answer);
			o.addProperty("index", q.index);
			o.addProperty("correct", q.correct);
			o.addProperty("createtime", q.createtime);
			o.addProperty("updatetime", q.updatetime);
			a.add(o);
		}
		return datas("成功", a);
	}

	private JsonObject tested(Form f) {
		State.Broker b = state.broker(f.num("brokerid"));
		if (b == null) return fail(1, "用户不存在，请重新登录");
		b.isTested = 1;
		return data("测试已通过", userIndex(b));
	}
}
