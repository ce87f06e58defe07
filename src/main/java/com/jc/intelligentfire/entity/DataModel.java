/*
 * Wraps one page of items of any type in a read-only list.
 */
package com.jc.intelligentfire.entity;

import java.util.List;

/**
 * 分页列表数据
 */
public class DataModel<T> {
	List<T> data;	// 当前页数据

	public List<T> getData() {
		return data;
	}
}
