/*
 * A generic group with an id, a name and a list of members of type T, all read-only; toString
 * returns the group name.
 */
package com.jc.intelligentfire.entity;

import java.util.List;

/**
 * 设备组，data为组内的设备或记录
 */
public class EquipmentGroup<T> {
	long groupid;	// 设备组编号
	String groupname;	// 设备组名称
	List<T> data;	// 组内数据

	public long getGroupid() {
		return groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public List<T> getData() {
		return data;
	}

	/**
	 * 下拉框与列表(ArrayAdapter)显示的文字
	 */
	@Override
	public String toString() {
		return groupname;
	}
}
