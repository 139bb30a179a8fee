/*
 * Checks that the about screen shows version V1.1.2; it does not extend AppTest, so no server
 * starts.
 */
package com.calnelia.husongagents.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calnelia.husongagents.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J27 关于：显示应用的版本
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsAppVersion() {
		AboutActivity a = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("V1.1.2", ((TextView) a.findViewById(R.id.version)).getText().toString());
	}
}
