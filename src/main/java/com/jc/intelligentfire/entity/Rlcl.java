/*
 * Entry, exit and staying head counts of one record, all held as strings, not numbers.
 */
package com.jc.intelligentfire.entity;

/**
 * 人流统计
 */
public class Rlcl {
	String in;	// 进入人数
	String out;	// 离开人数
	String stay;	// 停留人数

	public String getIn() {
		return in;
	}

	public String getOut() {
		return out;
	}

	public String getStay() {
		return stay;
	}
}
