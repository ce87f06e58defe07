/*
 * Runs one Baidu location request: start builds a new client with address lookup on, and the first
 * fix stops it and goes to the caller's listener; stop ends it early.
 */
package com.jc.intelligentfire.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jc.intelligentfire.app.MyApplication;

/**
 * 定位工具：启动百度定位，把定位结果交给监听器
 */
public class LocationUtil {

	private LocationClient locationClient;

	/**
	 * 开始定位。得到一次定位结果后交给listener，并停止定位
	 */
	public void start(final BDLocationListener listener) {
		locationClient = new LocationClient(MyApplication.getInstance());
		LocationClientOption option = new LocationClientOption();
		// 需要省份和城市
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped before forwarding, so no more fixes are requested after the first.
				locationClient.stop();
				listener.onReceiveLocation(location);
			}
		});
		locationClient.start();
	}

	/**
	 * 停止定位：离开页面时调用，之后不再把定位结果交给listener
	 */
	public void stop() {
		// Needs a prior start, since locationClient is null until then.
		locationClient.stop();
	}
}
