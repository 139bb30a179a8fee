/*
 * Opens the terms screen and, after settle lets the server request finish, checks the title and
 * that the content begins with the terms heading and first section.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calnelia.husongagents.AppTest;
import com.calnelia.husongagents.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J13 服务条款
 */
public class TermsActivityTest extends AppTest {

	@Test
	public void showsTermsFromServer() {
		TermsActivity a = Robolectric.setupActivity(TermsActivity.class);
		settle();
		assertEquals("服务条款", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		String content = ((TextView) a.findViewById(R.id.content)).getText().toString();
		// The content is passed as the message, so a failure shows the text actually received.
		assertTrue(content, content.startsWith("呼送经纪人服务条款\n\n一、总则"));
	}
}
