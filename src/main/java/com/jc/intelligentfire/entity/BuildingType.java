/*
 * Read-only id and name of one building type; BuildingTypeAdapter shows the name.
 */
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

	public String getName() {
		return name;
	}
}
