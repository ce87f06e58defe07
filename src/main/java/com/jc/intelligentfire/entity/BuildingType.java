package com.jc.intelligentfire.entity;

/**
 * 建筑类型
 */
public class BuildingType {
	String id;	// 类型编号
	String name;	// 类型名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
