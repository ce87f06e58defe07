// Stand-in for the Baidu map SDK (not served): the route server. A driving search answers one
// route, straight from the start to the end, or RESULT_NOT_FOUND when a node lies outside the area
// the server covers (China, roughly 3.5-54°N, 73-136°E; a failed location fix reports 4.9E-324).
// The answer reaches the listener on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** Returns false when the search was not sent (destroyed). */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (destroyed) {
			return false;
		}
		final DrivingRouteResult result;
		if (!covered(option.from.location) || !covered(option.to.location)) {
			result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, new ArrayList<DrivingRouteLine>());
		} else {
			DrivingRouteLine line = new DrivingRouteLine(new RouteNode(option.from.location), new RouteNode(option.to.location));
			result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	private static boolean covered(LatLng p) {
		return p.latitude >= 3.5 && p.latitude <= 54 && p.longitude >= 73 && p.longitude <= 136;
	}

	/** Answers that are still on their way are dropped. */
	public void destroy() {
		destroyed = true;
	}
}
