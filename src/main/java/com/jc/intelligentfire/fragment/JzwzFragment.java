/*
 * Marks the selected building on a Baidu map and, when the marker is tapped, shows an info window
 * with the building's address and picture. Once the activity exists, initOverlay reads the
 * selected building from the local store, adds its marker and animates the map there at zoom 13.
 * initMapSet then installs the click listeners. A marker tap builds the window's view and loads
 * the picture asynchronously, and the window appears only once loading completes or fails. Any map
 * or POI tap hides it.
 */
package com.jc.intelligentfire.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jc.intelligentfire.R;
import com.jc.intelligentfire.entity.Building;
import com.jc.intelligentfire.entity.Menus;
import com.jc.intelligentfire.interfac.impl.DbServiceImpl;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class JzwzFragment extends MapFragment {
	/**
	 * Marker icon kept for the fragment's lifetime and freed in onDestroy.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	private Building building;
	private Marker mMarkerA;
	private InfoWindow mInfoWindow;
	private LatLng llA;

	/**
	 * The menu goes in the arguments bundle, which Android keeps when it recreates the fragment.
	 */
	public static Fragment newInstance(Menus menus) {
		Fragment fragment = new JzwzFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("menu_key", menus);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onPrepare(boolean isBack) {
		super.onPrepare(isBack);
		setTitle(menus.getMenuname());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the icon's bitmap; the descriptor cannot be drawn after this.
		bdA.recycle();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Overlay first, so mMarkerA and llA are set before the listeners compare against them and
		// anchor the window to them.
		initOverlay();
		initMapSet();
	}

	private void initMapSet() {
		final BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
		bitmapDisplayConfig.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.img_loading));
		// 获取BitmapUtils对象
		final BitmapUtils bitmapUtils = new BitmapUtils(activity);
		// 覆盖物被点击
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// Only the building's own marker opens the window, and returning true consumes
				// every marker click.
				if (marker == mMarkerA) {
					// 建筑物相关信息
					final View view = LayoutInflater.from(activity).inflate(R.layout.info_window_jzwz, null);
					final ImageView imageView = (ImageView) view.findViewById(R.id.building_pic_iv);
					TextView addressTv = (TextView) view.findViewById(R.id.address_tv);
					addressTv.setText(building.getBuildingaddress());
					// The window is built inside the callbacks because fromView turns the view
					// into an image, so the picture has to be set first.
					bitmapUtils.display(imageView, building.getBuildingimage(), bitmapDisplayConfig, new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View paramT, String paramString, Bitmap bitmap, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
							imageView.setImageBitmap(bitmap);

							mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), llA, -47, null);
							mBaiduMap.showInfoWindow(mInfoWindow);
						}

						@Override
						public void onLoadFailed(View arg0, String arg1, Drawable drawable) {
							// On failure the loader's drawable is shown instead, so the window
							// still opens with the address.
							imageView.setImageDrawable(drawable);
							mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), llA, -47, null);
							mBaiduMap.showInfoWindow(mInfoWindow);
						}
					});
				}
				return true;
			}
		});
		// 地图点击事件
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi arg0) {
				mBaiduMap.hideInfoWindow();
				// Returning false leaves the POI click unconsumed after hiding the window.
				return false;
			}

			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});

	}

	private void initOverlay() {
		building = new DbServiceImpl().getSelectBuilding();
		llA = new LatLng(building.getLatitude(), building.getLongitude());
		// llA keeps the original position for the info window, even if the draggable marker is
		// moved.
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
		// 将覆盖物加入地图
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		// 地图定位
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(llA, 13.0f);
		mBaiduMap.animateMapStatus(u);
	}

}
