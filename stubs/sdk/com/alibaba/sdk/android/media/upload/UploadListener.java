// Stand-in for the Alibaba media SDK's UploadListener: the callbacks of one upload.
package com.alibaba.sdk.android.media.upload;

import com.alibaba.sdk.android.media.utils.FailReason;

/**
 * 上传回调（替身），都在主线程
 */
public interface UploadListener {

	void onUploading(UploadTask uploadTask);

	void onUploadFailed(UploadTask uploadTask, FailReason failReason);

	void onUploadComplete(UploadTask uploadTask);

	void onUploadCancelled(UploadTask uploadTask);
}
