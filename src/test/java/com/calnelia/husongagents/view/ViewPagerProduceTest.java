/*
 * Checks that the auto-scroll thread started by a ViewPagerProduce ends when its activity is
 * destroyed. The test compares the JVM's live threads before and after construction and keeps
 * those with the default thread-pool name prefix. It expects exactly one, destroys the activity
 * and waits up to five seconds for that thread to end.
 */
package com.calnelia.husongagents.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 轮播图控件（应用中暂无页面使用）
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerProduceTest {

	@Test
	public void autoScrollThreadEndsWhenScreenCloses() throws Exception {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		Activity a = controller.get();
		DecoratorViewPager pager = new DecoratorViewPager(a);
		a.setContentView(pager);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		new ViewPagerProduce<String>(pager, new LinearLayout(a), a, Arrays.asList("一", "二"), 0,
				(t, context) -> new TextView(context));
		Set<Thread> timers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		// 轮播定时线程（线程池默认的线程名）
		timers.removeIf(t -> !t.getName().startsWith("pool-"));
		assertEquals(1, timers.size());
		controller.pause().stop().destroy();
		Thread timer = timers.iterator().next();
		// join returns after 5000 ms even if the thread still runs, so isAlive decides the result.
		timer.join(5000);
		assertFalse(timer.isAlive());
	}
}
