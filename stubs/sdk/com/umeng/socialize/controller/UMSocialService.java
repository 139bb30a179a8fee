// Stand-in for the Umeng social SDK's UMSocialService: keeps the share text, and
// openShare hands it to Android's share chooser (ACTION_SEND, EXTRA_TEXT), or sends them directly.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * 分享服务（替身）
 */
public class UMSocialService {

	private final SocializeConfig mConfig = new SocializeConfig();
	private String mShareContent;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/**
	 * 设置分享文字
	 */
	public void setShareContent(String content) {
		mShareContent = content;
	}

	/**
	 * 打开分享面板：文字交给系统的分享选择器；direct 为 true 时不经选择器，直接发出
	 */
	public void openShare(Activity activity, boolean direct) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, mShareContent);
		activity.startActivity(direct ? send : Intent.createChooser(send, "分享到"));
	}
}
