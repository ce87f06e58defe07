// Stand-in for the Baidu map SDK (not served): describes a Polyline.
package com.baidu.mapapi.map;

public class PolylineOptions extends OverlayOptions {

	@Override
	Overlay createOverlay() {
		return new Polyline();
	}
}
