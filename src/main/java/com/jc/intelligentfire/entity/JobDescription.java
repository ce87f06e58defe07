/*
 * A title and content pair of a job description, both plain text.
 */
package com.jc.intelligentfire.entity;

/**
 * 职责说明
 */
public class JobDescription {
	String title;	// 标题
	String content;	// 内容

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
