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

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public List<ImagePath> getImagepaths() {
		return imagepaths;
	}

	public void setImagepaths(List<ImagePath> imagepaths) {
		this.imagepaths = imagepaths;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
