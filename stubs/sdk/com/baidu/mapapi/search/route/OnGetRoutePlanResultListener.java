// Stand-in for the Baidu map SDK's OnGetRoutePlanResultListener: receives route search answers.
package com.baidu.mapapi.search.route;

/**
 * 路线检索结果监听（替身）
 */
public interface OnGetRoutePlanResultListener {

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
