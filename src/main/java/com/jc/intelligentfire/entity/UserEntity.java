/*
 * The logged-in user's profile, stored locally as a single row: a numeric user type, name, company
 * and two contact numbers.
 */
package com.jc.intelligentfire.entity;

/**
 * 当前登录用户，本地只存一条
 */
public class UserEntity {
	long id;	// 本地编号
	int type;	// 用户类型
	String realname;	// 姓名
	String companyname;	// 单位名称
	String mobilephone;	// 手机
	String telephone;	// 电话

	public int getType() {
		return type;
	}

	public String getRealname() {
		return realname;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public String getTelephone() {
		return telephone;
	}
}
