// Stand-in for the Baidu map SDK's RoutePlanSearch: a driving search between two named places.
// The stand-in has no map data: a place's position is worked out from its name, within about 2 km
// of the reference point that the settings give (Java system properties husong.location.lat,
// husong.location.lng; default Tian'anmen, Beijing), and the route runs north/south then
// east/west: "从 X 出发" (first leg), a turn (second leg), "到达 Y". The answer is posted to the
// listener on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * 路线检索（替身）
 */
public class RoutePlanSearch {

	private static final double DEFAULT_LAT = 39.915;
	private static final double DEFAULT_LNG = 116.404;
	/** 地点离参考点的最大偏移（度） */
	private static final double SPREAD = 0.02;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	/**
	 * 驾车路线检索，结果在主线程回调
	 */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = plan(option.mFrom, option.mTo);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/**
	 * 释放检索，之后不再回调
	 */
	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	private DrivingRouteResult plan(PlanNode from, PlanNode to) {
		DrivingRouteResult result = new DrivingRouteResult();
		// Only the place names are used; each node's city is ignored here, unlike the SDK's
		// search.
		if (from == null || to == null || isEmpty(from.getName()) || isEmpty(to.getName())) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		LatLng start = locate(from.getName());
		LatLng end = locate(to.getName());
		LatLng corner = new LatLng(end.latitude, start.longitude);
		int first = (int) Math.round(DistanceUtil.getDistance(start, corner));
		int second = (int) Math.round(DistanceUtil.getDistance(corner, end));
		String northSouth = end.latitude >= start.latitude ? "北" : "南";
		String eastWest = end.longitude >= start.longitude ? "东" : "西";

		DrivingRouteLine line = new DrivingRouteLine();
		line.mSteps.add(new DrivingRouteLine.DrivingStep(start,
				"从 " + from.getName() + " 出发，向" + northSouth + "行驶" + first + "米"));
		line.mSteps.add(new DrivingRouteLine.DrivingStep(corner,
				"向" + eastWest + "转，行驶" + second + "米"));
		line.mSteps.add(new DrivingRouteLine.DrivingStep(end, "到达 " + to.getName()));
		result.mRouteLines.add(line);
		return result;
	}

	/**
	 * 由地点名得到一个固定的位置
	 */
	private static LatLng locate(String name) {
		double lat = parse(System.getProperty("husong.location.lat"), DEFAULT_LAT);
		double lng = parse(System.getProperty("husong.location.lng"), DEFAULT_LNG);
		int hash = name.trim().hashCode();
		double dLat = ((hash & 0xFFFF) / 65535.0 * 2 - 1) * SPREAD;
		double dLng = (((hash >>> 16) & 0xFFFF) / 65535.0 * 2 - 1) * SPREAD;
		return new LatLng(lat + dLat, lng + dLng);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static double parse(String value, double def) {
		if (value == null || value.trim().length() == 0) {
			return def;
		}
		return Double.parseDouble(value.trim());
	}
}
