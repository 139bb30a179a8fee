package com.calnelia.husongagents.util;

import android.os.Environment;

import java.io.File;

/**
 * 
* @Description: 照片文件工具类
* @ClassName: PhotoFileUtils
 */
public class PhotoFileUtils {

	/** 压缩后照片的保存目录 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ File.separator + "ExampleAgents/photo/";

	/**
	 * 在照片目录下创建目录
	 * 
	 * @param dirName 目录名（""为照片目录本身）
	 * @return 目录
	 */
	public static File createSDDir(String dirName) {
		// SDPATH already ends with a slash, so dirName is appended directly. Passing "" gives the
		// photo directory itself.
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 判断照片目录下的文件是否存在
	 * 
	 * @param fileName 文件名（""为照片目录本身）
	 * @return 存在返回true
	 */
	public static boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

}
