// Stand-in for the Baidu location SDK (not served): the device's position. Each start() reports one
// fix to the registered listeners on the main thread. The fix comes from system properties:
// baidu.location.latitude (default 36.0671), baidu.location.longitude (120.3826),
// baidu.location.province (山东), baidu.location.city (青岛).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		final BDLocation location = currentFix(option.isNeedAddress);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A stop() before the fix arrives drops it.
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation currentFix(boolean withAddress) {
		double latitude = Double.parseDouble(System.getProperty("baidu.location.latitude", "36.0671"));
		double longitude = Double.parseDouble(System.getProperty("baidu.location.longitude", "120.3826"));
		String province = withAddress ? System.getProperty("baidu.location.province", "山东") : null;
		String city = withAddress ? System.getProperty("baidu.location.city", "青岛") : null;
		return new BDLocation(latitude, longitude, province, city);
	}
}
