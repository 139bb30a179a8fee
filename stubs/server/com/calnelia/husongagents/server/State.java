// 呼送经纪人 App 后台的替身（stand-in for the app's back end）：内存中的数据，从种子数据文件（seed.json）载入。
package com.calnelia.husongagents.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 后台的全部数据。种子文件的 JSON 与本类的字段一一对应；图片、语音、安装包只存文件名（相对 filesDir）。
 */
public class State {

	/** 图片等文件所在目录，相对种子文件所在目录 */
	public String filesDir = "files";
	public Version version = new Version();
	public Config hotline = new Config();
	public Config terms = new Config();
	public List<City> cities = new ArrayList<City>();
	public List<Employer> employers = new ArrayList<Employer>();
	public List<Broker> brokers = new ArrayList<Broker>();
	public List<Order> orders = new ArrayList<Order>();
	public List<Grab> grabs = new ArrayList<Grab>();
	public List<Evaluation> evaluations = new ArrayList<Evaluation>();
	public List<WalletRecord> wallet = new ArrayList<WalletRecord>();
	public List<Notice> notices = new ArrayList<Notice>();
	public List<TrainPic> trainPics = new ArrayList<TrainPic>();
	public List<TestQuestion> testQuestions = new ArrayList<TestQuestion>();
	public List<String> devices = new ArrayList<String>();
	public List<Feedback> feedbacks = new ArrayList<Feedback>();
	public List<Complaint> complaints = new ArrayList<Complaint>();

	/** 当前版本（version/check） */
	public static class Version {
		public int versionId;
		public String versionCode;
		public String description;
		/** 安装包文件名 */
		public String url;
		public String type;
		public String createtime;
		public String updatetime;
	}

	/** 系统配置：客服热线、服务条款 */
	public static class Config {
		public int configid;
		public String keye;
		public String valuee;
		public String text;
		public String descption;
		public String createtime;
		public String updatetime;
	}

	/** 城市：openstatus 1 已开放，0 待开放 */
	public static class City {
		public int opencityid;
		public String name;
		public String letter;
		public int openstatus;
	}

	/** 雇主（用另一个 App 下单的用户） */
	public static class Employer {
		public int userid;
		public String nickname;
		public String telephone;
		public int sex;
		public String headerpath;
		public String createtime;
		public String updatetime;
	}

	/** 经纪人：isAuthen 0 未认证 1 审核中 2 已认证 3 未通过 */
	public static class Broker {
		public int popid;
		public String telephone;
		/** 密码的 MD5 十六进制摘要（大写） */
		public String password;
		public String username;
		public int sex;
		public String headerpath;
		public int isAuthen;
		public int isTrained;
		public int isTested;
		public int status = 1;
		public int ruleid = 1;
		public int level = 1;
		public String realName;
		public String authenTel;
		public String idNum;
		public String positiveIdPath;
		public String negativeIdPath;
		public String handIdPath;
		public String isvAccountId;
		public long openAccountId;
		public String cityname;
		public String bindmac;
		public String createtime;
		public String updatetime;
	}

	/**
	 * 呼单。ordertypeid 1 代办 2 代购 3 代送；type 1 文字 2 语音。
	 * status 1 待抢 2 已抢（雇主选择中） 3 已接单 4 已购买 5 已取货 6 已办完 7 待雇主确认 8 已完成；
	 * brokerid 是雇主选中的经纪人（0 为还没选）。
	 */
	public static class Order {
		public int orderid;
		public int userid;
		public String cityname;
		public int ordertypeid;
		public int type = 1;
		public int status = 1;
		public int brokerid;
		public int needCancel;
		public int isEvaluated;
		public boolean cancelled;
		public int adverttype;
		public int advertId;
		public double fee;
		public double tip;
		public double discount;
		public double red;
		public String descption;
		public String voicepath;
		public List<String> pics = new ArrayList<String>();
		public String address;
		public String getaddress;
		public String sendaddress;
		public String fromName;
		public String fromTelephone;
		public String fromAddress;
		public String toName;
		public String toTelephone;
		public String toAddress;
		public double latitude;
		public double longitude;
		public String createtime;
	}

	/** 经纪人的一次抢单 */
	public static class Grab {
		public int orderbrokerid;
		public int orderid;
		public int brokerid;
		public double latitude;
		public double longitude;
		public String createtime;
	}

	/** 评价：from "user" 为雇主评经纪人，"broker" 为经纪人评雇主 */
	public static class Evaluation {
		public int evaluateid;
		public int orderid;
		public int userid;
		public int brokerid;
		public String from;
		public double point;
		public String content;
		public String createtime;
	}

	/** 钱包记录：kind tip 小费 / buy 代购款 / withdraw 提现（total 为负，status 0 处理中 1 已到账） */
	public static class WalletRecord {
		public int id;
		public int popid;
		public String kind;
		public double total;
		public int status;
		public String changeDesc;
		public String changeTime;
		public int payType;
		public String realName;
		public String accountNum;
	}

	/** 通知：userId 0 发给所有经纪人 */
	public static class Notice {
		public int messageId;
		public int type = 1;
		public int userId;
		public int userType = 2;
		public int fromUserId;
		public int orderId;
		public String message;
		public String createtime;
		public String updatetime;
	}

	public static class TrainPic {
		public int trainPicId;
		public int index;
		public String picPath;
		public String createtime;
		public String updatetime;
	}

	/** 测试题：answer 是题目与选项的 HTML，correct 为正确选项（1 A 2 B 3 C） */
	public static class TestQuestion {
		public int testId;
		public int index;
		public String answer;
		public int correct;
		public String createtime;
		public String updatetime;
	}

	public static class Feedback {
		public int brokerid;
		public String text;
		public String version;
		public String system;
		public String createtime;
	}

	public static class Complaint {
		public int brokerid;
		public int orderid;
		public String telephone;
		public String text;
		public String createtime;
	}

	/** 种子文件所在目录，用来找 filesDir */
	transient File seedDir;

	public static State load(String seedPath) throws IOException {
		File seed = new File(seedPath).getAbsoluteFile();
		State state;
		try (Reader reader = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
			state = new Gson().fromJson(reader, State.class);
		}
		state.seedDir = seed.getParentFile();
		return state;
	}

	public File files() {
		File dir = new File(filesDir);
		return dir.isAbsolute() ? dir : new File(seedDir, filesDir);
	}

	// ---------- 查找 ----------

	public Broker broker(int popid) {
		for (Broker b : brokers) {
			if (b.popid == popid) return b;
		}
		return null;
	}

	public Broker brokerByPhone(String telephone) {
		for (Broker b : brokers) {
			if (b.telephone != null && b.telephone.equals(telephone)) return b;
		}
		return null;
	}

	public Employer employer(int userid) {
		for (Employer e : employers) {
			if (e.userid == userid) return e;
		}
		return null;
	}

	public Order order(int orderid) {
		for (Order o : orders) {
			if (o.orderid == orderid) return o;
		}
		return null;
	}

	public Grab grab(int orderid, int brokerid) {
		for (Grab g : grabs) {
			if (g.orderid == orderid && g.brokerid == brokerid) return g;
		}
		return null;
	}

	/** 雇主的星级：经纪人给他的评分的平均值，保留一位小数 */
	public float stars(int userid) {
		double sum = 0;
		int n = 0;
		for (Evaluation e : evaluations) {
			if ("broker".equals(e.from) && e.userid == userid) {
				sum += e.point;
				n++;
			}
		}
		return n == 0 ? 0 : Math.round(sum / n * 10) / 10f;
	}

	// ---------- 新编号 ----------

	public int nextBrokerId() {
		int max = 0;
		for (Broker b : brokers) max = Math.max(max, b.popid);
		return max + 1;
	}

	public int nextGrabId() {
		int max = 0;
		for (Grab g : grabs) max = Math.max(max, g.orderbrokerid);
		return max + 1;
	}

	public int nextEvaluationId() {
		int max = 0;
		for (Evaluation e : evaluations) max = Math.max(max, e.evaluateid);
		return max + 1;
	}

	public int nextWalletId() {
		int max = 0;
		for (WalletRecord r : wallet) max = Math.max(max, r.id);
		return max + 1;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
