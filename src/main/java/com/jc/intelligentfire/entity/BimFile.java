/*
 * A read-only pair of file name and address; toString returns the name, or null if none is set.
 */
package com.jc.intelligentfire.entity;

/**
 * BIM模型文件
 */
public class BimFile {
	String name;	// 文件名称
	String url;	// 文件地址

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 列表(ArrayAdapter)显示的文字
	 */
	@Override
	public String toString() {
		return name;
	}
}
