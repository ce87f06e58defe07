/*
 * A city record whose id is read-only while its name and coordinates can be set, so a located
 * position can be written into it. toString returns the name.
 */
package com.jc.intelligentfire.entity;

/**
 * 城市
 */
public class City {
	String id;	// 城市编号
	String name;	// 城市名称
	/**
	 * Stays 0.0 until setLatitude is called.
	 */
	double latitude;	// 纬度(定位所得)
	double longitude;	// 经度(定位所得)

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 下拉框与列表(ArrayAdapter)显示的文字
	 */
	@Override
	public String toString() {
		return name;
	}
}
