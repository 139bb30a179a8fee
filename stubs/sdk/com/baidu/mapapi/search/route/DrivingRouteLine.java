// Stand-in for the Baidu map SDK's DrivingRouteLine: one route, a list of steps.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * 驾车路线（替身）
 */
public class DrivingRouteLine {

	final List<DrivingStep> mSteps = new ArrayList<DrivingStep>();

	/**
	 * 路线的所有路段
	 */
	public List<DrivingStep> getAllStep() {
		return mSteps;
	}

	/**
	 * 一个路段：起点位置与说明
	 */
	public static class DrivingStep {

		private final LatLng mLocation;
		private final String mInstructions;

		DrivingStep(LatLng location, String instructions) {
			mLocation = location;
			mInstructions = instructions;
		}

		/**
		 * 路段起点
		 */
		public LatLng getLocation() {
			return mLocation;
		}

		/**
		 * 路段说明
		 */
		public String getInstructions() {
			return mInstructions;
		}
	}
}
