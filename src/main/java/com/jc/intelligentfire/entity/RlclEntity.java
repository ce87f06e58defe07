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

	public void setId(long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
