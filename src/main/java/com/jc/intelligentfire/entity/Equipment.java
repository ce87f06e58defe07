/*
 * Read-only device id and name; toString gives the name, or null if none is set.
 */
package com.jc.intelligentfire.entity;

/**
 * 设备
 */
public class Equipment {
	String id;	// 设备编号
	String name;	// 设备名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * 下拉框与列表(ArrayAdapter)显示的文字
	 */
	@Override
	public String toString() {
		return name;
	}
}
