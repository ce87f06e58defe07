/*
 * Bundles what a login yields: the menu list, the user, a building object and a separate building
 * id string, reachable only through plain accessors.
 */
package com.jc.intelligentfire.entity;

import java.util.List;

public class LoginData {
	private List<Menus> menus;
	private UserEntity userinfo;
	private BuildingInfo buildinginfo;// 楼栋信息
	
	/**
	 * Not kept in step with buildinginfo; setting either one leaves the other unchanged.
	 */
	private String buildingid;// 楼栋编号

	public List<Menus> getMenus() {
		return menus;
	}

	public void setMenus(List<Menus> menus) {
		this.menus = menus;
	}

	public UserEntity getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserEntity userinfo) {
		this.userinfo = userinfo;
	}

	public BuildingInfo getBuildinginfo() {
		return buildinginfo;
	}

	public void setBuildinginfo(BuildingInfo buildinginfo) {
		this.buildinginfo = buildinginfo;
	}

	public String getBuildingid() {
		return buildingid;
	}

	public void setBuildingid(String buildingid) {
		this.buildingid = buildingid;
	}
}
