// Stand-in for the Baidu map SDK (not served): a window shown on the map. The stand-in draws no
// map, so the position and offset change nothing, and no tap reaches the listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final BitmapDescriptor bd;

	public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bd = bd;
	}

	public BitmapDescriptor getBitmapDescriptor() {
		return bd;
	}
}
