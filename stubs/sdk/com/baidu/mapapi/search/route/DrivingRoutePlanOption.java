// Stand-in for the Baidu map SDK's DrivingRoutePlanOption: the start and end of a driving search.
package com.baidu.mapapi.search.route;

/**
 * 驾车路线检索参数（替身）
 */
public class DrivingRoutePlanOption {

	PlanNode mFrom;
	PlanNode mTo;

	public DrivingRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}
}
