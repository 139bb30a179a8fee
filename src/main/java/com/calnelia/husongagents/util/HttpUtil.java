/*
 * Wraps one shared AsyncHttpClient with a 15-second timeout for POST requests, and hashes
 * passwords as lowercase hex MD5. Every post passes its URL through getServerUrl, which swaps
 * scheme and host for the husong.server system property when that property is set.
 */
package com.calnelia.husongagents.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
* @Description: 网络请求工具类
* @ClassName: HttpUtil
 */
public class HttpUtil {

	/** 服务器地址设置（系统属性），如 http://127.0.0.1:8080 */
	public static final String SERVER_PROPERTY = "husong.server";

	/** 全局唯一的请求客户端 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Applies to every request because the client is shared.
		client.setTimeout(15 * 1000); // 超时时间
	}

	/**
	 * 无参数的post请求
	 * 
	 * @param url 请求地址
	 * @param handler 返回处理
	 */
	public static void post(String url, AsyncHttpResponseHandler handler) {
		client.post(getServerUrl(url), handler);
	}

	/**
	 * 带参数的post请求
	 * 
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param handler 返回处理
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(getServerUrl(url), params, handler);
	}

	/**
	 * 设置了服务器地址时，用它替换请求地址的协议和主机(端口)，保留路径和参数
	 * 
	 * @param url 代码中的请求地址
	 * @return 实际请求地址
	 */
	private static String getServerUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		int start = url.indexOf("://");
		// A URL without a scheme is sent unchanged.
		if (start == -1) {
			return url;
		}
		// 主机(端口)结束的位置
		int end = start + 3;
		// The host part ends at the first /, ? or #, or at the end of the string, so a bare host
		// leaves an empty suffix.
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) == -1) {
			end++;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(end);
	}

	/**
	 * 密码加密（MD5，小写十六进制）
	 * 
	 * @param password 明文密码
	 * @return 加密后的密码
	 */
	public static String getDigestPassWord(String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// password must not be null.
			byte[] bytes = md.digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns a negative byte into 0 to 255; single digits get a leading 0, so
				// each byte gives two characters and the result has 32.
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

}
