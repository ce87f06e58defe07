// Stand-in for the Baidu location SDK (not served): one position fix, as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;

	BDLocation(double latitude, double longitude, String province, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** null when the option asked for no address. */
	public String getProvince() {
		return province;
	}

	/** null when the option asked for no address. */
	public String getCity() {
		return city;
	}
}
