// Stand-in for the Baidu map SDK's PlanNode: a route end given by city and place name.
package com.baidu.mapapi.search.route;

/**
 * 路线规划的起终点（替身）
 */
public class PlanNode {

	private final String mCity;
	private final String mName;

	private PlanNode(String city, String name) {
		mCity = city;
		mName = name;
	}

	/**
	 * 由城市名与地点名得到节点
	 */
	public static PlanNode withCityNameAndPlaceName(String city, String name) {
		return new PlanNode(city, name);
	}

	public String getCity() {
		return mCity;
	}

	public String getName() {
		return mName;
	}
}
