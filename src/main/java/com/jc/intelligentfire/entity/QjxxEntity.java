/*
 * One distress alert: the caller's phone and the alert time, both as text.
 */
package com.jc.intelligentfire.entity;

/**
 * 求救信息(一键报警)
 */
public class QjxxEntity {
	String phone;	// 求救电话
	String createtime;	// 求救时间

	public String getPhone() {
		return phone;
	}

	public String getCreatetime() {
		return createtime;
	}
}
