/*
 * Checks that two VerticalScrollTextView instances keep separate lists. After both get lists,
 * drawing the first onto a canvas that records drawText calls must yield only the first list.
 */
package com.calnelia.husongagents.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 上下滚动文字控件（应用中暂无页面使用）
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalScrollTextViewTest {

	@Test
	public void eachViewDrawsItsOwnList() {
		VerticalScrollTextView first = new VerticalScrollTextView(RuntimeEnvironment.getApplication());
		VerticalScrollTextView second = new VerticalScrollTextView(RuntimeEnvironment.getApplication());
		first.setVn_list(Arrays.asList("公告一", "内容一"));
		second.setVn_list(Arrays.asList("公告二", "内容二"));
		final List<String> drawn = new ArrayList<String>();
		// The canvas subclass only records text, so drawn holds exactly the strings onDraw passes
		// to drawText, in order.
		first.onDraw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertEquals(Arrays.asList("公告一", "内容一"), drawn);
	}
}
