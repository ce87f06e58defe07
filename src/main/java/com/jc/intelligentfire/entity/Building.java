/*
 * A serializable building record with an id, name, address, image address and coordinates, all
 * read through getters. getBuildingInfo builds a BuildingInfo from just the id and name.
 */
package com.jc.intelligentfire.entity;

import java.io.Serializable;

/**
 * 建筑(楼宇)，也存入本地浏览历史(id即建筑编号，同一建筑再选时替换)
 */
public class Building implements Serializable {
	/**
	 * Fixed so that stored serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	String id;	// 建筑编号
	String buildingname;	// 建筑名称
	String buildingaddress;	// 建筑地址
	String buildingimage;	// 建筑图片地址
	double latitude;	// 纬度
	double longitude;	// 经度

	public String getId() {
		return id;
	}

	public String getBuildingname() {
		return buildingname;
	}

	public String getBuildingaddress() {
		return buildingaddress;
	}

	public String getBuildingimage() {
		return buildingimage;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * 由本建筑生成当前楼栋信息(存入本地，供各页面读取建筑名称与编号)
	 */
	public BuildingInfo getBuildingInfo() {
		// Only the id and name are copied; the address, image and coordinates are left out.
		BuildingInfo info = new BuildingInfo();
		info.setBuildingid(id);
		info.setBuildingname(buildingname);
		return info;
	}
}
