/*
 * Title and thumbnail address common to news items, for subclasses to extend.
 */
package com.jc.intelligentfire.entity;

/**
 * 新闻的公共部分
 */
public class NewsBase {
	String title;	// 标题
	String thumbnail480;	// 缩略图地址

	public String getTitle() {
		return title;
	}

	public String getThumbnail480() {
		return thumbnail480;
	}
}
