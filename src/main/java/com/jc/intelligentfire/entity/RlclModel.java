/*
 * Reply of the people-count service; it uses msg and stayList rather than JsonModel's message and
 * data fields.
 */
package com.jc.intelligentfire.entity;

import java.util.List;

/**
 * 人流统计服务返回的数据
 */
public class RlclModel {
	boolean success;	// 是否成功
	String msg;	// 提示信息
	List<Rlcl> stayList;	// 统计数据

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public List<Rlcl> getStayList() {
		return stayList;
	}
}
