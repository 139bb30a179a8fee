/*
 * Base class for Robolectric tests that talk to the app's backend. Before each test it starts a
 * StandInServer from seed data and points HttpUtil at it through a system property; after each
 * test it stops the server. It also swaps HttpUtil's AsyncHttpClient thread pool for a counting
 * pool. With that pool, settle can wait until no request is in flight and the main looper is idle.
 * Helpers edit the seed, log in through LoginActivity and poll conditions, each wait failing after
 * 15 seconds.
 */
package com.calnelia.husongagents;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.calnelia.husongagents.activity.LoginActivity;
import com.calnelia.husongagents.server.StandInServer;
import com.calnelia.husongagents.util.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 测试基类：每个测试启动一个后端替身，HttpUtil 的请求指向它；等待应答经主线程送达
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * A relative path, resolved against the working directory the tests run in.
	 */
	public static final String SEED = "stubs/server/seed.json";

	/**
	 * Null between tests and after stopServer.
	 */
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		startServer(SEED);
	}

	/** 用另一份种子数据重启后端替身 */
	protected void startServer(String seed) throws Exception {
		// Stopping first lets a test restart the server with other seed data without leaving the
		// earlier one running.
		stopServer();
		server = StandInServer.start(0, seed);
		// The pool is installed before the property is set, so the test's first request is already
		// counted.
		countRequests();
		System.setProperty(HttpUtil.SERVER_PROPERTY, server.address());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** 默认种子数据（测试改动它的副本再用它启动后端替身） */
	protected static JsonObject seed() throws IOException {
		// Reads the default seed file as UTF-8 JSON and sets filesDir to the absolute path of
		// stubs/server/files.
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
		seed.addProperty("filesDir", new File("stubs/server/files").getAbsolutePath());
		return seed;
	}

	/** 用改过的种子数据重启后端替身 */
	protected void startServer(JsonObject seed) throws Exception {
		// startServer(String) needs a path, so the edited seed is written to a temp file that is
		// deleted when the JVM exits.
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		startServer(file.getPath());
	}

	/** 种子数据中已认证的经纪人 */
	public static final String PHONE = "13800000000";
	public static final String PASSWORD = "123456";

	/** 通过登录页登录 */
	protected void login(String phone, String password) {
		// setupActivity drives LoginActivity up to resume. settle then waits for the login
		// response, and the assertion fails the test if the login did not succeed.
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.phone)).setText(phone);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login_now).performClick();
		settle();
		assertTrue(activity.isLogin());
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** 等到所有请求的应答都已在主线程处理完 */
	public static void settle() {
		// Exits only after three rounds in a row each find no pending request, because handling
		// one response can start another. For example, rounds with pending counts 1,0,0,0 finish
		// on the fourth round, after at least 80 ms of 20 ms pauses.
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			// Any in-flight request resets the quiet streak to 0.
			quiet = PENDING.get() == 0 ? quiet + 1 : 0;
			pause(end);
		}
	}

	/** 一边处理主线程消息一边等到条件成立 */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			pause(end);
		}
	}

	/**
	 * Checks the deadline before sleeping, so a wait fails within about 20 ms after 15 seconds
	 * have passed.
	 */
	private static void pause(long end) {
		if (System.currentTimeMillis() > end) {
			fail("等待超时");
		}
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** 已交给 HttpUtil 线程池、应答还没送出的请求数 */
	private static final AtomicInteger PENDING = new AtomicInteger();

	/** 给 HttpUtil 的客户端换上计数的线程池：提交时加一，应答送往主线程后减一 */
	private static void countRequests() {
		try {
			Field field = HttpUtil.class.getDeclaredField("client");
			field.setAccessible(true);
			AsyncHttpClient client = (AsyncHttpClient) field.get(null);
			if (client.getThreadPool() instanceof CountingPool) {
				return;
			}
			client.setThreadPool(new CountingPool());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * No core threads, no upper limit, and a SynchronousQueue: each submitted request is handed
	 * straight to a thread, and idle threads end after 60 seconds.
	 */
	private static class CountingPool extends ThreadPoolExecutor {
		CountingPool() {
			super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}

		@Override
		public void execute(Runnable command) {
			// Counting before super.execute means settle can never see zero between a request's
			// submission and its start.
			PENDING.incrementAndGet();
			super.execute(command);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			// Runs on the worker thread after the request's runnable returns, whether or not it
			// threw. Anything that runnable posted to the main looper is therefore already queued
			// when the count drops, and settle's next idle pass handles it.
			PENDING.decrementAndGet();
		}
	}
}
