// Stand-in for the Umeng social SDK's SocializeConfig: the share service's settings, here the
// SSO handlers by request code.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 分享服务配置（替身）
 */
public class SocializeConfig {

	private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();

	/**
	 * 注册 SSO 授权处理
	 */
	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.put(handler.getRequestCode(), handler);
	}

	/**
	 * 按请求码取 SSO 授权处理，没有则为 null
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandlers.get(requestCode);
	}
}
