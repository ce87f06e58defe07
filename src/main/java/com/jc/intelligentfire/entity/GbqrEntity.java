/*
 * Holds only a name, which is reachable solely through toString.
 */
package com.jc.intelligentfire.entity;

/**
 * 广播区域
 */
public class GbqrEntity {
	String name;	// 区域名称

	/**
	 * 下拉框与列表(ArrayAdapter)显示的文字
	 */
	@Override
	public String toString() {
		return name;
	}
}
