package com.jc.intelligentfire.entity;

/**
 * 维保报告明细(一条故障记录)
 */
public class WbbgDetailEntity {
	long id;	// 编号
	String itemname;	// 设备名称
	String content;	// 维修内容
	String fault;	// 故障
	String report;	// 报告
	String result;	// 结果

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFault() {
		return fault;
	}

	public void setFault(String fault) {
		this.fault = fault;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
