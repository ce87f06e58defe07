/*
 * One daily drill: title, time and detail link, plus attachment names and paths, each kept as one
 * comma-separated string that callers must split themselves.
 */
package com.jc.intelligentfire.entity;

/**
 * 日常演练
 */
public class RcylEntity {
	String link;	// 详情地址
	String filenames;	// 附件名称，逗号分隔
	String filepaths;	// 附件路径，逗号分隔
	String title;	// 标题
	String createtime;	// 演练时间

	public String getLink() {
		return link;
	}

	public String getFilenames() {
		return filenames;
	}

	public String getFilepaths() {
		return filepaths;
	}

	public String getTitle() {
		return title;
	}

	public String getCreatetime() {
		return createtime;
	}
}
