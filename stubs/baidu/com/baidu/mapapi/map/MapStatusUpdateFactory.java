// Stand-in for the Baidu map SDK (not served): makes MapStatusUpdates. The stand-in draws no map, so
// the zoom changes nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		return new MapStatusUpdate(target);
	}
}
