package com.calnelia.husongagents.util;

import android.content.Context;

/**
 * 
* @Description: 屏幕密度转换工具类
* @ClassName: DensityUtil
 */
public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest pixel. For example, 3dp at density 1.5
		// is 4.5, which gives 5px.
		return (int) (dpValue * scale + 0.5f);
	}

}
