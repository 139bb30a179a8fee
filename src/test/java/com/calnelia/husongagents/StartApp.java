/*
 * Runs the app under Robolectric from the launch screen through the guide, the tab screen, the
 * near page and the city list. Each screen is saved as a PNG in target/. It uses AppTest's server
 * and waits for start and pause. Native graphics mode makes draw produce real pixels, and the
 * qualifiers fix a 360x640 dp screen so screenshots share one size.
 */
package com.calnelia.husongagents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.calnelia.husongagents.activity.CityListActivity;
import com.calnelia.husongagents.activity.FirstActivity;
import com.calnelia.husongagents.activity.HuNearActivity;
import com.calnelia.husongagents.activity.ShowActivity;
import com.calnelia.husongagents.tabhost.HuIndexTabActivity;
import com.calnelia.husongagents.view.photoview.HackyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令：后端替身 + 从启动页起运行 App（Robolectric 为宿主），每个页面存一张 PNG 到 target/。
 * 不叫 *Test，mvn test 不跑它；运行：mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// Prints the server's address so requests seen while the app runs can be matched to it.
		System.out.println("后端替身：" + server.address());
		FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
		settle();
		save(first, "start-1-first");

		// 2 秒后启动页打开引导页（首次运行）
		Intent next = nextStarted(first);
		// ShowActivity is built from the captured intent so it receives the extras the launch
		// screen put on it.
		ShowActivity show = Robolectric.buildActivity(ShowActivity.class, next).setup().get();
		save(show, "start-2-guide");

		// 翻到引导页最后一页，点图片进入首页
		HackyViewPager pager = (HackyViewPager) show.findViewById(R.id.view_pager);
		// Jumps to the last guide page; the 500 ms idle lets the pager lay out that page's
		// children before they are searched.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		idleFor(500);
		// The pager holds only some pages as children, so each child is scanned for the one whose
		// background came from icon_show3. The loop stops once an activity start has been
		// recorded.
		for (int i = 0; i < pager.getChildCount() && shadowOf(show).peekNextStartedActivity() == null; i++) {
			if (shadowOf(pager.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.icon_show3) {
				pager.getChildAt(i).performClick();
			}
		}
		next = nextStarted(show);
		// Fails if the guide click led anywhere other than the tab activity.
		assertEquals(HuIndexTabActivity.class.getName(), next.getComponent().getClassName());
		HuIndexTabActivity tabs = Robolectric.buildActivity(HuIndexTabActivity.class, next).setup().get();
		save(tabs, "start-3-tabs");

		// 附近标签的页面（Robolectric 的 TabHost 不启动它）
		HuNearActivity near = Robolectric.setupActivity(HuNearActivity.class);
		settle();
		// Three seconds of processing main-looper messages for avatars and images that load
		// asynchronously.
		idleFor(3000); // 头像、图片
		save(near, "start-4-near");

		// 点顶部城市打开城市列表
		tabs.findViewById(R.id.location).performClick();
		// The city tap uses startActivityForResult, so its intent comes from the for-result queue.
		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class,
				shadowOf(tabs).getNextStartedActivityForResult().intent).setup().get();
		settle();
		save(cities, "start-5-cities");
	}

	/**
	 * The one-element array lets the lambda hand back the intent it took. The wait polls until
	 * some activity start is recorded or 15 seconds pass.
	 */
	private static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Waits by wall-clock time while still processing main-looper messages.
	 */
	private static void idleFor(long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		idleUntil(() -> System.currentTimeMillis() >= end);
	}

	/** 把页面按屏幕大小排版后画到图上，存为 target/名字.png */
	private static void save(Activity activity, String name) throws Exception {
		// Measuring with EXACTLY specs and laying out at the screen's pixel size gives the decor
		// view a real size before drawing, whether or not a layout pass has run.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// For PNG the quality argument of 100 has no effect, because PNG is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("页面截图：" + file.getAbsolutePath());
	}
}
