/*
 * A mutable pair of building id and name. Building.getBuildingInfo fills it through the two
 * setters, and the other fields have no accessors.
 */
package com.jc.intelligentfire.entity;

/**
 * 当前楼栋信息(登录返回或选择建筑时生成)，本地只存一条
 */
public class BuildingInfo {
	long id;	// 本地编号
	String buildingid;	// 楼栋编号
	String buildingname;	// 建筑名称

	public String getBuildingid() {
		return buildingid;
	}

	public void setBuildingid(String buildingid) {
		this.buildingid = buildingid;
	}

	public String getBuildingname() {
		return buildingname;
	}

	public void setBuildingname(String buildingname) {
		this.buildingname = buildingname;
	}
}
