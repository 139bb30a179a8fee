// Stand-in for the Umeng social SDK's UMSsoHandler: an SSO authorization handler for one request
// code, registered in the service's config; it takes the platform app's answer from onActivityResult.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

/**
 * SSO 授权处理（替身）
 */
public class UMSsoHandler {

	private final int mRequestCode;
	private boolean mAuthorized;

	public UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	/**
	 * 授权请求码
	 */
	public int getRequestCode() {
		return mRequestCode;
	}

	/**
	 * 接收授权结果（在 onActivityResult 中调用）
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode == mRequestCode) {
			mAuthorized = resultCode == Activity.RESULT_OK;
		}
	}

	/**
	 * 是否已授权
	 */
	public boolean isAuthorized() {
		return mAuthorized;
	}
}
