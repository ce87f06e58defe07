package com.jc.intelligentfire.entity;

import java.util.List;

/**
 * 图片新闻分页数据
 */
public class PageModel {
	List<NewsImg> data;	// 当前页数据

	public List<NewsImg> getData() {
		return data;
	}

	public void setData(List<NewsImg> data) {
		this.data = data;
	}
}
