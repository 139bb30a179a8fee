// Stand-in for the Alibaba media SDK's upload service: "uploading" copies the file into the media
// storage folder (Java system property husong.media.dir; default <java.io.tmpdir>/husong-media),
// under the namespace's sub-folder, and answers the copy's file:// URL. A missing or unreadable
// file fails with a FailReason. Callbacks arrive on the main looper: onUploading, then
// onUploadComplete or onUploadFailed.
package com.alibaba.sdk.android.media.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.utils.FailReason;

/**
 * 文件上传（替身）
 */
public class MediaUploader {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static int sSequence;

	/**
	 * 上传文件到 namespace，结果经 listener 在主线程回调
	 */
	public static UploadTask upload(File file, final String namespace, final UploadListener listener) {
		final UploadTask task = new UploadTask(file);
		// The copy runs on the main thread in this stub, while the SDK uploads in the background.
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onUploading(task);
				try {
					File copy = store(task.getFile(), namespace);
					UploadTask.Result result = new UploadTask.Result();
					result.url = "file://" + copy.getAbsolutePath();
					task.mResult = result;
					listener.onUploadComplete(task);
				} catch (IOException e) {
					listener.onUploadFailed(task, new FailReason(e.getMessage()));
				}
			}
		});
		return task;
	}

	/**
	 * 把文件复制到存储目录，返回副本
	 */
	private static File store(File file, String namespace) throws IOException {
		if (file == null || !file.isFile()) {
			throw new IOException("文件不存在: " + file);
		}
		String root = System.getProperty("husong.media.dir",
				new File(System.getProperty("java.io.tmpdir"), "husong-media").getPath());
		File dir = namespace == null || namespace.length() == 0 ? new File(root) : new File(root, namespace);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("无法创建目录: " + dir);
		}
		File copy;
		synchronized (MediaUploader.class) {
			sSequence++;
			copy = new File(dir, System.currentTimeMillis() + "_" + sSequence + "_" + file.getName());
		}
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return copy;
	}
}
