/*
 * Holds one image address; Serializable with a fixed version id, so it can be put in a Bundle.
 */
package com.jc.intelligentfire.entity;

import java.io.Serializable;

/**
 * 图片路径
 */
public class ImagePath implements Serializable {
	private static final long serialVersionUID = 1L;

	String imagepath;	// 图片地址

	public String getImagepath() {
		return imagepath;
	}
}
