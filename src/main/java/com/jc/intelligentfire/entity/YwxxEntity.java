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

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDanwei() {
		return danwei;
	}

	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getDangervalue() {
		return dangervalue;
	}

	public void setDangervalue(double dangervalue) {
		this.dangervalue = dangervalue;
	}
}
