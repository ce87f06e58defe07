/*
 * One cached news list per menu code, holding the server's raw JSON text; the two-argument
 * constructor leaves the local id at 0.
 */
package com.jc.intelligentfire.entity;

/**
 * 新闻列表缓存(按菜单代码存一条)
 */
public class NewsCache {
	long id;	// 本地编号
	String code;	// 菜单代码
	String jsonString;	// 服务器返回的原文

	public NewsCache() {
	}

	public NewsCache(String code, String jsonString) {
		this.code = code;
		this.jsonString = jsonString;
	}

	public String getCode() {
		return code;
	}

	public String getJsonString() {
		return jsonString;
	}
}
