// Stand-in for the Baidu location SDK's BDLocationListener: receives position reports.
package com.baidu.location;

/**
 * 定位结果监听（替身）
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
