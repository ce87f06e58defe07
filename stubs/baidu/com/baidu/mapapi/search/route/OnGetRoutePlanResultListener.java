package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu map SDK (not served): receives the answers of a RoutePlanSearch.
 */
public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
