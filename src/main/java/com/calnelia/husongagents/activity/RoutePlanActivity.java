/*
 * Plans a driving route from the user's address to a destination passed in the intent, and lets
 * the user step through it. onCreate reads the two addresses, then searchRoute starts an
 * asynchronous driving search whose answer arrives in onGetDrivingRouteResult. That callback keeps
 * the first route line and passes its step locations to the map view. The pre and next buttons
 * move nodeIndex through the steps, focus the map on the current step and toast its instruction.
 */
package com.calnelia.husongagents.activity;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine.DrivingStep;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.calnelia.husongagents.R;
import com.calnelia.husongagents.util.AppToast;
import com.calnelia.husongagents.util.LogUtil;

/**
 * 路线规划：从我的位置到目的地，上一步/下一步浏览路段
 */
public class RoutePlanActivity extends BaseActivity implements OnGetRoutePlanResultListener {

	private static final String TAG = "RoutePlanActivity";
	private MapView mMapView;
	private RoutePlanSearch mSearch;
	private DrivingRouteLine route;
	/** 当前路段，-1 为未开始浏览 */
	private int nodeIndex = -1;
	private String myAddress;
	private String toAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		initTitle("路线规划");
		initBack();
		addOnClickListener(R.id.pre, R.id.next);
		myAddress = getIntent().getStringExtra("myAddress");
		toAddress = getIntent().getStringExtra("toAddress");
		mMapView = (MapView) findViewById(R.id.map);
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		searchRoute();
	}

	/**
	 * 检索从我的位置到目的地的路线
	 */
	private void searchRoute() {
		// Clears any previous route so the step buttons do nothing until a new result arrives.
		route = null;
		nodeIndex = -1;
		// The start uses the located city and the end uses the selected city, which can differ;
		// both are static fields and stay null until something sets them.
		PlanNode stNode = PlanNode.withCityNameAndPlaceName(location_cityName, myAddress);
		PlanNode enNode = PlanNode.withCityNameAndPlaceName(cityName, toAddress);
		mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result, an error code or an empty route list all end here with a toast; route
		// stays null from searchRoute, so the step buttons remain inert.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
				|| result.getRouteLines().isEmpty()) {
			LogUtil.i(TAG, "未找到路线: " + myAddress + " -> " + toAddress);
			AppToast.toastShortMessage(mContext, "抱歉，未找到路线");
			return;
		}
		// Only the first route line is used.
		route = result.getRouteLines().get(0);
		// Browsing restarts before the first step.
		nodeIndex = -1;
		List<LatLng> points = new ArrayList<LatLng>();
		for (DrivingStep step : route.getAllStep()) {
			points.add(step.getLocation());
		}
		mMapView.showRoute(points);
	}

	/**
	 * 浏览路段
	 */
	private void nodeClick(boolean next) {
		if (route == null || route.getAllStep().isEmpty()) {
			return;
		}
		// From the start state -1 only next moves; pre is ignored.
		if (nodeIndex == -1 && !next) {
			return;
		}
		if (next) {
			// Stops at the last step: with 5 steps, nodeIndex never exceeds 4.
			if (nodeIndex >= route.getAllStep().size() - 1) {
				return;
			}
			nodeIndex++;
		} else {
			// Cannot go back past step 0, so once browsing starts it never returns to -1.
			if (nodeIndex <= 0) {
				return;
			}
			nodeIndex--;
		}
		DrivingStep step = route.getAllStep().get(nodeIndex);
		mMapView.setFocus(nodeIndex);
		AppToast.toastShortMessage(mContext, step.getInstructions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pre:
			nodeClick(false);
			break;
		case R.id.next:
			nodeClick(true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the route search created in onCreate.
		mSearch.destroy();
		super.onDestroy();
	}
}
