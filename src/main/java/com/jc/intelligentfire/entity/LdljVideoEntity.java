/*
 * Holds only the address of one linkage-logic video.
 */
package com.jc.intelligentfire.entity;

/**
 * 联动逻辑视频
 */
public class LdljVideoEntity {
	String url;	// 视频地址

	public String getUrl() {
		return url;
	}
}
