// Stand-in for the Baidu location SDK's BDLocation: one position report.
package com.baidu.location;

/**
 * 定位结果（替身）
 */
public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;
	private final String mAddrStr;

	public BDLocation(double latitude, double longitude, String city, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mAddrStr = addrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * 城市，未要求地址时为 null
	 */
	public String getCity() {
		return mCity;
	}

	/**
	 * 详细地址，未要求地址时为 null
	 */
	public String getAddrStr() {
		return mAddrStr;
	}
}
