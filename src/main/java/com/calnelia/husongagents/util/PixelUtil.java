package com.calnelia.husongagents.util;

import android.content.res.Resources;

/**
 * 
* @Description: 像素转换工具类（按系统屏幕密度）
* @ClassName: PixelUtil
 */
public class PixelUtil {

	/**
	 * dp转px
	 * 
	 * @param value dp值
	 * @return px值
	 */
	public static int dp2px(float value) {
		// This uses the system display density, not that of an Activity's resources. Adding 0.5
		// rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, which becomes 5.
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (value * scale + 0.5f);
	}

}
