// Stand-in for the Baidu map SDK (not served): a marker at a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	LatLng position;

	public LatLng getPosition() {
		return position;
	}
}
