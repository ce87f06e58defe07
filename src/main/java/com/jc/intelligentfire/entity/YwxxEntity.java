/*
 * One liquid-level reading of a pool: name, unit and dimensions are strings, while the level and
 * its danger threshold are doubles so they can be compared directly; id, type and param identify
 * the record.
 */
package com.jc.intelligentfire.entity;

/**
 * 液位信息
 */
public class YwxxEntity {
	long id;	// 编号
	String type;	// 区域(水池)名称
	String danwei;	// 单位
	String length;	// 长
	String width;	// 宽
	String height;	// 高
	String param;	// 参数
	double value;	// 液位
	double dangervalue;	// 危险值(低于即报警)

	public long getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getDanwei() {
		return danwei;
	}

	public String getLength() {
		return length;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getParam() {
		return param;
	}

	public double getValue() {
		return value;
	}

	public double getDangervalue() {
		return dangervalue;
	}
}
