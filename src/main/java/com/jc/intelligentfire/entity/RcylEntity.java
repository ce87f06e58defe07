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

	public void setLink(String link) {
		this.link = link;
	}

	public String getFilenames() {
		return filenames;
	}

	public void setFilenames(String filenames) {
		this.filenames = filenames;
	}

	public String getFilepaths() {
		return filepaths;
	}

	public void setFilepaths(String filepaths) {
		this.filepaths = filepaths;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
