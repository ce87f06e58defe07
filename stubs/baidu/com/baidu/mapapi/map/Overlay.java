package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served): something drawn on the map, above those of a lower
 * zIndex.
 */
public abstract class Overlay {
	BaiduMap map;
	int zIndex;

	public int getZIndex() {
		return zIndex;
	}

	/** Takes it off its map. */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
