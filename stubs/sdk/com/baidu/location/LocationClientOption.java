// Stand-in for the Baidu location SDK's LocationClientOption: the location client's settings.
package com.baidu.location;

/**
 * 定位参数（替身）
 */
public class LocationClientOption {

	private boolean mOpenGps;
	private String mCoorType = "gcj02";
	private boolean mIsNeedAddress;

	/**
	 * 是否打开 GPS
	 */
	public void setOpenGps(boolean openGps) {
		// Stored but never read in this stub; the SDK uses it to turn on GPS.
		mOpenGps = openGps;
	}

	/**
	 * 坐标类型（如 bd09ll、gcj02）；替身按设置给出的坐标原样报告
	 */
	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/**
	 * 是否需要地址（城市、详细地址）
	 */
	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public boolean isNeedAddress() {
		return mIsNeedAddress;
	}
}
