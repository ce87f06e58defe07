/*
 * Adds a short-content text and a link string to the fields inherited from NewsBase.
 */
package com.jc.intelligentfire.entity;

public class News extends NewsBase{

	String shortneirong;	// 短内容
	String link;

	public String getShortneirong() {
		return shortneirong;
	}

	public void setShortneirong(String shortneirong) {
		this.shortneirong = shortneirong;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
