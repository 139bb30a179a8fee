// Stand-in for the Baidu map SDK's DrivingRouteResult: the answer of a driving route search.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 驾车路线结果（替身）
 */
public class DrivingRouteResult extends SearchResult {

	final List<DrivingRouteLine> mRouteLines = new ArrayList<DrivingRouteLine>();

	/**
	 * 所有路线，未找到时为空
	 */
	public List<DrivingRouteLine> getRouteLines() {
		return mRouteLines;
	}
}
