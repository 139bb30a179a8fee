/*
 * Checks feedback for a logged-in user: empty text only sets an error on the field and sends
 * nothing. Non-empty text shows a thank-you toast and closes the screen.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J26 意见反馈
 */
public class SuggestActivityTest extends AppTest {

	@Test
	public void emptyTextIsRefusedAndTextIsSent() {
		login(PHONE, PASSWORD);
		SuggestActivity a = Robolectric.setupActivity(SuggestActivity.class);
		EditText text = (EditText) a.findViewById(R.id.user_suggest);
		a.findViewById(R.id.send).performClick();
		assertEquals("请输入意见反馈", String.valueOf(text.getError()));
		// Settling after the empty send and finding no toast shows no request was made.
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		text.setText("希望增加夜间订单提醒");
		a.findViewById(R.id.send).performClick();
		settle();
		assertEquals("感谢您提交反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
