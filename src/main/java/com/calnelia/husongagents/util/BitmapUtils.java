/*
 * Shrinks an image file for upload. It decodes the image at a power-of-two sample size so the long
 * side is at most 1280 px, then re-encodes it as JPEG, lowering quality until it fits 200 KB. It
 * writes those bytes to savePath and returns the decoded bitmap.
 */
package com.calnelia.husongagents.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
* @Description: 图片处理工具类
* @ClassName: BitmapUtils
 */
public class BitmapUtils {

	/** 压缩后图片的最大边长(px) */
	private static final int MAX_SIDE = 1280;
	/** 压缩后图片的最大大小(byte) */
	private static final int MAX_SIZE = 200 * 1024;

	/**
	 * 压缩图片（先按比例缩小，再降低质量），并保存到指定路径
	 * 
	 * @param srcPath 原图片路径
	 * @param savePath 压缩后图片的保存路径
	 * @return 缩小后的图片
	 */
	public static Bitmap getPicThumbnail(String srcPath, String savePath)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 只读取图片宽高
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// For example, with a 4000 px side: 4000/1 and 4000/2 exceed 1280, 4000/4 = 1000 does not,
		// so sampleSize is 4; if the bounds could not be read, side is not positive and sampleSize
		// stays 1.
		while (side / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			throw new IOException("无法读取图片: " + srcPath);
		}

		// 质量压缩，直到小于最大大小
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality steps 90, 80, and so on down to at least 10; if 10 still exceeds the limit, the
		// larger result is written anyway.
		while (baos.size() > MAX_SIZE && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}

		// Throws if savePath cannot be opened; otherwise the finally block closes the stream.
		FileOutputStream fos = new FileOutputStream(savePath);
		try {
			baos.writeTo(fos);
			fos.flush();
		} finally {
			fos.close();
		}
		return bitmap;
	}

}
