/*
 * A help line: a display name and its phone number.
 */
package com.jc.intelligentfire.entity;

/**
 * 求助电话
 */
public class Phone {
	String name;	// 名称
	String phone;	// 电话

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}
