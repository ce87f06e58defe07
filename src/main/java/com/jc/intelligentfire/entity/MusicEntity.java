/*
 * An audio clip's name and address; toString gives the name, which an ArrayAdapter shows as the
 * row text.
 */
package com.jc.intelligentfire.entity;

/**
 * 广播音频
 */
public class MusicEntity {
	String name;	// 音频名称
	String path;	// 音频地址

	public String getPath() {
		return path;
	}

	/**
	 * 下拉框与列表(ArrayAdapter)显示的文字
	 */
	@Override
	public String toString() {
		return name;
	}
}
