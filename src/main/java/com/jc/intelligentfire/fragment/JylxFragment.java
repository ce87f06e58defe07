/*
 * Draws a driving route from the device's current position to the building stored as selected in
 * the local database. onCreate creates the route search and loads that building. onActivityCreated
 * starts location updates, and each fix delivered issues a driving search from the fix to the
 * building's coordinates. Answers come back through onGetDrivingRouteResult, which draws the first
 * route line on the base class's map with custom start and end markers and zooms to fit it.
 * Location updates stop in onDestroyView, and the search is destroyed in onDestroy.
 */
package com.jc.intelligentfire.fragment;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.Building;
import com.jc.intelligentfire.interfac.impl.DbServiceImpl;
import com.jc.intelligentfire.utils.LocationUtil;

public class JylxFragment extends MapFragment implements
		OnGetRoutePlanResultListener {

	private LocationUtil locationUtil;

	/**
	 * Loaded in onCreate, so it is set before onActivityCreated reads its coordinates and name.
	 */
	Building building;

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
	}

	/**
	 * Created in onCreate with this fragment as its result listener, and released in onDestroy.
	 */
	RoutePlanSearch mSearch = null;

	/**
	 * Set only by onGetDrivingRouteResult, from the first route line of a successful search;
	 * routeOverlay holds the overlay that drew it.
	 */
	RouteLine<?> route = null;

	OverlayManager routeOverlay = null;

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the search object created in onCreate.
		mSearch.destroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

		building = new DbServiceImpl().getSelectBuilding();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		locationUtil = new LocationUtil();
		// The start point comes from the fix and the end point from the building's stored latitude
		// and longitude. The search answer arrives later, in onGetDrivingRouteResult.
		locationUtil.start(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation arg0) {
				LatLng startLl = new LatLng(arg0.getLatitude(),
						arg0.getLongitude());
				LatLng endLl = new LatLng(building.getLatitude(),
						building.getLongitude());
				PlanNode stNode = PlanNode.withLocation(startLl);
				PlanNode enNode = PlanNode.withLocation(endLl);

				mSearch.drivingSearch((new DrivingRoutePlanOption())
						.from(stNode).to(enNode));
			}
		});

		// The notice names the route's start and end and is shown without waiting for a location
		// fix.
		setNotic("起点：用户当前位置  终点："+building.getBuildingname());
	}

	@Override
	public void onDestroyView() {
		// A fix that comes after the screen is left would reach its released views.
		locationUtil.stop();
		super.onDestroyView();
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// The two conditions are exact opposites, so each result either toasts "not found" or is
		// drawn, never both.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(activity, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

			// Only the first of the returned route lines is used.
			route = result.getRouteLines().get(0);
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
					mBaiduMap);
			routeOverlay = overlay;
			// The overlay also receives marker clicks on the map.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Moves the camera so the whole drawn route is in view.
			overlay.zoomToSpan();

		}

	}

	/**
	 * Only driving searches are issued, so transit and walking results get empty handlers.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
	}

	/**
	 * Supplies the app's icon_st and icon_en drawables as the start and terminal markers of the
	 * drawn route.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}

	}

}
