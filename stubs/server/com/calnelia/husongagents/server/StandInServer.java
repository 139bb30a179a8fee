// 呼送经纪人 App 后台的替身（stand-in for the app's back end）：JDK 的 HTTP 服务器，只听 127.0.0.1。
package com.calnelia.husongagents.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台替身：/brokerConsumer/... 下的接口按路径分发（App 代码里写的主机名无关紧要），
 * /files/名字 提供种子数据里的图片、语音和安装包。
 *
 * 设置：系统属性 husong.stub.port（默认 0，任意空闲端口）、husong.stub.seed（默认 stubs/server/seed.json）。
 */
public class StandInServer {

	/** 一个接口：由请求参数算出应答 JSON */
	public interface Endpoint {
		JsonObject answer(Form form);
	}

	private static final String API = "/brokerConsumer/";
	private static final String FILES = "/files/";

	private final HttpServer http;
	private final State state;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	/** 短信网关替身：每个手机号最后收到的验证码 */
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private StandInServer(int port, State state) throws IOException {
		this.state = state;
		new AccountApi(this).register(routes);
		new OrderApi(this).register(routes);
		new WalletApi(this).register(routes);
		new SystemApi(this).register(routes);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
	}

	public static StandInServer start(int port, String seedPath) throws IOException {
		StandInServer server = new StandInServer(port, State.load(seedPath));
		server.http.start();
		return server;
	}

	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 最后一条发给该手机号的验证码（测试像用户看短信一样从这里读），没有时为 null */
	public String lastCode(String phone) {
		return codes.get(phone);
	}

	State state() {
		return state;
	}

	/** 短信网关替身：生成 6 位验证码，打印到标准输出并记下 */
	String sendCode(String phone) {
		// No text message is actually sent: the six-digit code is only printed to standard output
		// and kept in codes, where a test reads it through lastCode as a user would read the SMS.
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[SMS] " + phone + " " + code);
		return code;
	}

	/** 验证码对上时作废它并返回 true */
	boolean useCode(String phone, String code) {
		if (code == null || !code.equals(codes.get(phone))) return false;
		codes.remove(phone);
		return true;
	}

	/** 数据里的文件名变成本服务器上的绝对网址；已是网址（如上传得到的）则原样返回 */
	String fileUrl(String name) {
		if (name == null || name.isEmpty()) return null;
		if (name.contains("://")) return name;
		return address() + FILES + name;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith(FILES)) {
				sendFile(exchange, URLDecoder.decode(path.substring(FILES.length()), StandardCharsets.UTF_8));
				return;
			}
			int at = path.indexOf(API);
			Endpoint endpoint = at < 0 ? null : routes.get(path.substring(at + API.length()));
			JsonObject answer;
			int status = 200;
			if (endpoint == null) {
				status = 404;
				answer = Api.fail(404, "接口不存在：" + path);
			} else {
				String body;
				try (InputStream in = exchange.getRequestBody()) {
					body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				Form form = new Form(exchange.getRequestURI().getRawQuery(), body);
				try {
					synchronized (state) {
						answer = endpoint.answer(form);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					status = 500;
					answer = Api.fail(500, "服务器内部错误");
				}
			}
			send(exchange, status, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** 图片网址可能带阿里云的处理后缀（如 a.png@150w_150h_1l），去掉后缀找文件 */
	private void sendFile(HttpExchange exchange, String name) throws IOException {
		// Everything from '@' onward is simply dropped and the stored file is sent unchanged, so a
		// request that asks the image service for a resized copy (such as 150w_150h) gets the
		// original size here.
		int at = name.indexOf('@');
		if (at >= 0) name = name.substring(0, at);
		File dir = state.files();
		File file = new File(dir, name);
		if (!file.isFile() || !file.getCanonicalFile().getParentFile().equals(dir.getCanonicalFile())) {
			send(exchange, 404, "text/plain;charset=UTF-8", ("没有这个文件：" + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()));
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".amr")) return "audio/amr";
		if (n.endsWith(".mp3")) return "audio/mpeg";
		if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(System.getProperty("husong.stub.port", "0"));
		String seed = System.getProperty("husong.stub.seed", "stubs/server/seed.json");
		StandInServer server = start(port, seed);
		System.out.println(server.address());
	}
}
