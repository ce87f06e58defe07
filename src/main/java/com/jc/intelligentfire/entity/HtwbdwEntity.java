/*
 * A read-only record of a contracted maintenance unit: name, phone, address, the person in charge,
 * and the start and end dates of its term, kept as strings.
 */
package com.jc.intelligentfire.entity;

/**
 * 合同维保单位
 */
public class HtwbdwEntity {
	String name;	// 单位名称
	String telephone;	// 联系电话
	String address;	// 地址
	String wbmrealname;	// 负责人
	String wbstartdate;	// 维保开始日期
	String wbenddate;	// 维保结束日期

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAddress() {
		return address;
	}

	public String getWbmrealname() {
		return wbmrealname;
	}

	public String getWbstartdate() {
		return wbstartdate;
	}

	public String getWbenddate() {
		return wbenddate;
	}
}
