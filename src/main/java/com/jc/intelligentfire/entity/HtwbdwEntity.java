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

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWbmrealname() {
		return wbmrealname;
	}

	public void setWbmrealname(String wbmrealname) {
		this.wbmrealname = wbmrealname;
	}

	public String getWbstartdate() {
		return wbstartdate;
	}

	public void setWbstartdate(String wbstartdate) {
		this.wbstartdate = wbstartdate;
	}

	public String getWbenddate() {
		return wbenddate;
	}

	public void setWbenddate(String wbenddate) {
		this.wbenddate = wbenddate;
	}
}
