/*
 * Checks that one VoiceProcess can play two files in turn, with Robolectric's media player set to
 * reject calls made in a wrong state as a device would.
 */
package com.calnelia.husongagents.util;

import static org.junit.Assert.assertTrue;

import com.calnelia.husongagents.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * J22 语音：VoiceProcess 按路径播放
 */
public class VoiceProcessTest extends AppTest {

	@Test
	public void startPlaysOneFileThenAnother() {
		// 播放器像真机一样拒绝在错误状态下的调用
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		VoiceProcess voice = new VoiceProcess(context());
		for (String path : new String[] { "/voice/1.amr", "/voice/2.amr" }) {
			// Each path is registered as 3000 ms media with no preparation delay, so the shadow
			// player has data to prepare it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
			assertTrue(path, voice.start(path));
		}
	}
}
