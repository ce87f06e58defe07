/*
 * Start and end dates of one maintenance report, kept as text; Serializable so it can go into a
 * Bundle.
 */
package com.jc.intelligentfire.entity;

import java.io.Serializable;

/**
 * 维保报告
 */
public class WbbgEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	String begindate;	// 维保开始日期
	String enddate;	// 维保结束日期

	public String getBegindate() {
		return begindate;
	}

	public String getEnddate() {
		return enddate;
	}
}
