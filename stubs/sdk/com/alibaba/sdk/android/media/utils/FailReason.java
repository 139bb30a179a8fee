// Stand-in for the Alibaba media SDK's FailReason: why an upload failed.
package com.alibaba.sdk.android.media.utils;

/**
 * 上传失败原因（替身）
 */
public class FailReason {

	private final String mMessage;

	public FailReason(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return mMessage;
	}
}
