package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK (not served): the map of a MapView. It keeps the overlays and the
 * info window that the code adds, and its centre and zoom. Taps come from the host through
 * performMarkerClick / performMapClick / performMapPoiClick and go to the listeners set here.
 */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	// 默认中心：北京
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		mapView.invalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
		mapView.invalidate();
	}

	/** The overlays on the map, in the order added. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	/** Shows the window, replacing the one shown. */
	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		mapView.invalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		mapView.invalidate();
	}

	/** The window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/** Moves at once (the stand-in does not animate). */
	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = new MapStatus(update.target, Math.max(3f, Math.min(21f, update.zoom)));
		mapView.invalidate();
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/** The host reports a tap on a marker of this map; returns the listener's answer. */
	public boolean performMarkerClick(Marker marker) {
		if (!overlays.contains(marker)) {
			throw new IllegalArgumentException("marker is not on this map");
		}
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/** The host reports a tap on the map away from markers. */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** The host reports a tap on a place of the base map. */
	public boolean performMapPoiClick(MapPoi poi) {
		return mapClickListener != null && mapClickListener.onMapPoiClick(poi);
	}
}
