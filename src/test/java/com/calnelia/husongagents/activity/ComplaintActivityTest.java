/*
 * Logs in and opens the complaint screen for order 2001. It presses submit repeatedly to see each
 * validation error in turn: empty content, empty phone, then a phone shorter than 11 digits.
 * Finally it submits a valid form and waits for the screen to finish with the success toast.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J18 投诉：内容、手机号、11 位检查，然后提交
 */
public class ComplaintActivityTest extends AppTest {

	@Test
	public void checksFieldsThenFilesComplaint() throws Exception {
		login(PHONE, PASSWORD);
		final ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class,
				new Intent(context(), ComplaintActivity.class).putExtra("orderId", 2001)).setup().get();
		EditText content = (EditText) activity.findViewById(R.id.complaint_content);
		EditText phone = (EditText) activity.findViewById(R.id.complaint_phone);
		// The submit label is read from the decor view because save_text sits in the title bar.
		assertEquals("提交", HuTaskActivityTest.text(activity.getWindow().getDecorView(), R.id.save_text));

		activity.findViewById(R.id.save_text).performClick();
		assertEquals("请输入您的投诉内容", content.getError().toString());
		content.setText("雇主联系不上，地址也不对");
		activity.findViewById(R.id.save_text).performClick();
		assertEquals("请填写您的手机号", phone.getError().toString());
		phone.setText("1380000");
		activity.findViewById(R.id.save_text).performClick();
		assertEquals("请输入正确的11位手机号码", phone.getError().toString());

		phone.setText(PHONE);
		activity.findViewById(R.id.save_text).performClick();
		// The request is asynchronous, so it polls until the screen finishes before reading the
		// toast.
		idleUntil(() -> activity.isFinishing());
		assertEquals("您已成功投诉该雇主", ShadowToast.getTextOfLatestToast());
	}
}
