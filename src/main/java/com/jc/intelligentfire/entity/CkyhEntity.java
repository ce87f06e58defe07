/*
 * A serializable hazard report holding text, reporter name and phone, a registration code, image
 * paths and a title, all read-only. CkyhAdapter shows the title, name and phone.
 */
package com.jc.intelligentfire.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 查看隐患(个人拍照上报的隐患)
 */
public class CkyhEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	String neirong;	// 内容
	String name;	// 报警人
	String phone;	// 报警电话
	String no;	// 注册码
	List<ImagePath> imagepaths;	// 图片
	String title;	// 标题

	public String getNeirong() {
		return neirong;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getNo() {
		return no;
	}

	public List<ImagePath> getImagepaths() {
		return imagepaths;
	}

	public String getTitle() {
		return title;
	}
}
