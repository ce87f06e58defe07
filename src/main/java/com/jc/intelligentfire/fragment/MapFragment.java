/*
 * Base of map screens: inflates a Baidu MapView and a hidden notice line above it, and exposes the
 * map to subclasses. Both exist only after onCreateView.
 */
package com.jc.intelligentfire.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.jc.intelligentfire.R;

/**
 * 地图页面的基类：百度地图和地图上方的提示（建筑位置、救援路线）
 */
public class MapFragment extends BaseMenuFragment {

	private MapView mMapView;

	protected BaiduMap mBaiduMap;

	private TextView noticTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		noticTv = (TextView) view.findViewById(R.id.notic_tv);
		mBaiduMap = mMapView.getMap();
		return view;
	}

	/**
	 * 在地图上方显示提示
	 */
	public void setNotic(String notic) {
		// noticTv is set in onCreateView, so calling this earlier throws; the notice stays shown
		// once set.
		noticTv.setText(notic);
		noticTv.setVisibility(View.VISIBLE);
	}
}
