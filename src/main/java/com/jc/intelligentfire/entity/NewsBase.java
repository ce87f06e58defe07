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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail480() {
		return thumbnail480;
	}

	public void setThumbnail480(String thumbnail480) {
		this.thumbnail480 = thumbnail480;
	}
}
