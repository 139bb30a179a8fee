/*
 * Builds Universal Image Loader display options for three uses: rounded avatars, general photos
 * with a chosen placeholder, and training-material images. Every variant caches in memory and on
 * disk and honours EXIF orientation. The avatar and photo variants decode as RGB_565, which uses
 * half the memory per pixel. getManuOptions decodes as ARGB_8888, which keeps alpha and full
 * colour depth.
 */
package com.calnelia.husongagents.util;

import android.graphics.Bitmap;

import com.calnelia.husongagents.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 
* @Description: 图片加载(Universal Image Loader)显示配置
* @ClassName: ImageLoadOptions
 */
public class ImageLoadOptions {

	/**
	 * 头像显示配置（圆角）
	 * 
	 * @param radius 圆角半径(px)
	 */
	public static DisplayImageOptions getHeaderOptions(int radius) {
		// RoundedBitmapDisplayer clips the decoded bitmap to corners of the given radius in
		// pixels, so a dp value must be converted first, for example with PixelUtil.dp2px.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default)// 加载中显示的图片
				.showImageForEmptyUri(R.drawable.icon_default)// 地址为空时显示的图片
				.showImageOnFail(R.drawable.icon_default)// 加载失败显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build();
	}

	/**
	 * 图片显示配置
	 */
	public static DisplayImageOptions getPhotoOptions() {
		// Delegates with the default loading drawable as the one placeholder for the loading,
		// empty-URI and failed states.
		return getPhotoOptions(R.drawable.default_loading);
	}

	/**
	 * 图片显示配置
	 * 
	 * @param resId 加载中、地址为空、加载失败时显示的图片
	 */
	public static DisplayImageOptions getPhotoOptions(int resId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 培训资料图片显示配置（保持图片质量）
	 */
	public static DisplayImageOptions getManuOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_loading)
				.showImageForEmptyUri(R.drawable.default_loading)
				.showImageOnFail(R.drawable.default_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

}
