// Stand-in for the Alibaba media SDK's UploadTask: one upload; its result holds the stored file's url.
package com.alibaba.sdk.android.media.upload;

import java.io.File;

/**
 * 上传任务（替身）
 */
public class UploadTask {

	private final File mFile;
	Result mResult;

	UploadTask(File file) {
		mFile = file;
	}

	/**
	 * 上传的本地文件
	 */
	public File getFile() {
		return mFile;
	}

	/**
	 * 上传结果，完成前为 null
	 */
	public Result getResult() {
		return mResult;
	}

	/**
	 * 上传结果
	 */
	public static class Result {
		/** 文件地址 */
		public String url;
	}
}
