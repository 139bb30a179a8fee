// 呼送经纪人 App 后台的替身（stand-in for the app's back end）：钱包、明细与提现。
package com.calnelia.husongagents.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 钱包的数字都是这个经纪人钱包记录的和：小费（tip）、代购款（buy）为收入，提现（withdraw）为负数，
 * 处理中的提现（status 0）算“正在提取”。
 */
class WalletApi extends Api {

	WalletApi(StandInServer server) {
		super(server);
	}

	@Override
	void register(Map<String, StandInServer.Endpoint> routes) {
		routes.put("wallet/myWallet", this::myWallet);
		routes.put("wallet/details", this::details);
		routes.put("wallet/withdraw", this::withdraw);
	}

	/** 明细类型：balance 可用余额（全部记录）、buy 代购款、tip 小费、withdraw 正在提取 */
	private static boolean inList(State.WalletRecord r, String type) {
		switch (type) {
		case "balance":
			return true;
		case "withdraw":
			return "withdraw".equals(r.kind) && r.status == 0;
		default:
			return type.equals(r.kind);
		}
	}

	private List<State.WalletRecord> records(int popid, String type) {
		List<State.WalletRecord> list = new ArrayList<State.WalletRecord>();
		for (State.WalletRecord r : state.wallet) {
			if (r.popid == popid && inList(r, type)) list.add(r);
		}
		return list;
	}

	/** 某类明细的合计（“正在提取”取正数） */
	private double sum(int popid, String type) {
		double sum = 0;
		for (State.WalletRecord r : records(popid, type)) sum += r.total;
		return money("withdraw".equals(type) ? -sum : sum);
	}

	/** 我的钱包，答 MessagePage&lt;HuWallet&gt; */
	private JsonObject myWallet(Form f) {
		int popid = f.num("popid");
		if (state.broker(popid) == null) return fail(1, "用户不存在，请重新登录");
		double today = 0;
		for (State.WalletRecord r : records(popid, "balance")) {
			if (!"withdraw".equals(r.kind) && r.changeTime != null && r.changeTime.startsWith(State.today())) today += r.total;
		}
		JsonObject w = new JsonObject();
		w.addProperty("balance", sum(popid, "balance"));
		w.addProperty("inWithdraw", sum(popid, "withdraw"));
		w.addProperty("buyTotal", sum(popid, "buy"));
		w.addProperty("allTotal", sum(popid, "tip"));
		w.addProperty("todayTotal", money(today));
		return datas("成功", w);
	}

	/** 明细，按 lastid 分页，sum 为该类的合计，答 MessagePage&lt;List&lt;HuWalletRecord&gt;&gt; */
	private JsonObject details(Form f) {
		int popid = f.num("popid");
		String type = f.str("type");
		if (state.broker(popid) == null) return fail(1, "用户不存在，请重新登录");
		if (type == null || !(type.equals("balance") || type.equals("buy") || type.equals("tip") || type.equals("withdraw"))) {
			return fail(1, "明细类型不对");
		}
		JsonObject a = page(records(popid, type), r -> r.id, f, "lastid", r -> {
			JsonObject v = new JsonObject();
			v.addProperty("id", r.id);
			v.addProperty("total", r.total);
			v.addProperty("changeDesc", r.changeDesc);
			v.addProperty("changeTime", r.changeTime);
			return v;
		});
		a.addProperty("sum", sum(popid, type));
		return a;
	}

	/** 提现：超过可用余额的拒绝；成功后记一笔处理中的提现 */
	private JsonObject withdraw(Form f) {
		int popid = f.num("popid");
		if (state.broker(popid) == null) return fail(1, "用户不存在，请重新登录");
		if (f.str("realName") == null) return fail(1, "请输入真实姓名");
		if (f.str("accountNum") == null) return fail(1, "请输入提现账号");
		double num = money(f.dbl("num"));
		if (num <= 0) return fail(1, "请输入正确的金额");
		if (num > sum(popid, "balance")) return fail(1, "您提取的金额超出了可提取的额度");
		State.WalletRecord r = new State.WalletRecord();
		r.id = state.nextWalletId();
		r.popid = popid;
		r.kind = "withdraw";
		r.total = -num;
		r.status = 0;
		r.payType = f.num("type");
		r.realName = f.str("realName");
		r.accountNum = f.str("accountNum");
		r.changeDesc = "提现到支付宝 " + r.accountNum + "（处理中）";
		r.changeTime = State.now();
		state.wallet.add(r);
		return ok("提现申请已提交，预计1-3个工作日到账");
	}
}
