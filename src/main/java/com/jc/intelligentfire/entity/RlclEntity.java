/*
 * One flow record identified by id, with a type, a parameter name and its value as text.
 */
package com.jc.intelligentfire.entity;

/**
 * 人流车流数据
 */
public class RlclEntity {
	long id;	// 编号
	String type;	// 类型
	String param;	// 参数
	String value;	// 数值

	public long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getParam() {
		return param;
	}

	public String getValue() {
		return value;
	}
}
