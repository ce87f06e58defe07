/*
 * Carries one fault record with its item, report, property-side and maintenance-side fields, and
 * is Serializable so instances can go through an object stream or a Bundle. The two status strings
 * drive every derived view: getStatus maps them to a ProcessState, isCheck, isRepaired and isReort
 * each answer one yes/no question, and getStateColor picks a display colour. Each of these methods
 * treats only the exact string "1" as set and anything else as 0. Each calls equals on both status
 * fields, so both must be non-null before any of them is used.
 */
package com.jc.intelligentfire.entity;

import android.graphics.Color;

import java.io.Serializable;

public class GzEntity implements Serializable{
	/**
	 * A fixed version id keeps earlier serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	long id;
	String itemname;
	String itemid;
	
	String fault;
	
	String content;
	String processing;
	String report;
	String result;
	String reporttime;
	
	String propertyuserid;
	String propertyusername;
	String prealname;
	String pmobilephone;
	String pworknum;
	String maintainuserid;
	String maintainusername;
	String mrealname;
	String mmobilephone;
	String mworknum;
	String mtname;
	public String getMtname() {
		return mtname;
	}
	public void setMtname(String mtname) {
		this.mtname = mtname;
	}
	/**
	 * The two status strings below are the only inputs to the derived state methods at the end of
	 * the class.
	 */
	String maintainconfirmtime;
	String propertyconfirmtime;
	
	String maintainstatus;
	String  propertystatus;
	
	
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
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	public String getFault() {
		return fault;
	}
	public void setFault(String fault) {
		this.fault = fault;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getProcessing() {
		return processing;
	}
	public void setProcessing(String processing) {
		this.processing = processing;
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
	public String getReporttime() {
		return reporttime;
	}
	public void setReporttime(String reporttime) {
		this.reporttime = reporttime;
	}
	public String getPropertyuserid() {
		return propertyuserid;
	}
	public void setPropertyuserid(String propertyuserid) {
		this.propertyuserid = propertyuserid;
	}
	public String getPropertyusername() {
		return propertyusername;
	}
	public void setPropertyusername(String propertyusername) {
		this.propertyusername = propertyusername;
	}
	public String getPrealname() {
		return prealname;
	}
	public void setPrealname(String prealname) {
		this.prealname = prealname;
	}
	public String getPmobilephone() {
		return pmobilephone;
	}
	public void setPmobilephone(String pmobilephone) {
		this.pmobilephone = pmobilephone;
	}
	public String getPworknum() {
		return pworknum;
	}
	public void setPworknum(String pworknum) {
		this.pworknum = pworknum;
	}
	public String getMaintainuserid() {
		return maintainuserid;
	}
	public void setMaintainuserid(String maintainuserid) {
		this.maintainuserid = maintainuserid;
	}
	public String getMaintainusername() {
		return maintainusername;
	}
	public void setMaintainusername(String maintainusername) {
		this.maintainusername = maintainusername;
	}
	public String getMrealname() {
		return mrealname;
	}
	public void setMrealname(String mrealname) {
		this.mrealname = mrealname;
	}
	public String getMmobilephone() {
		return mmobilephone;
	}
	public void setMmobilephone(String mmobilephone) {
		this.mmobilephone = mmobilephone;
	}
	public String getMworknum() {
		return mworknum;
	}
	public void setMworknum(String mworknum) {
		this.mworknum = mworknum;
	}
	public String getMaintainconfirmtime() {
		return maintainconfirmtime;
	}
	public void setMaintainconfirmtime(String maintainconfirmtime) {
		this.maintainconfirmtime = maintainconfirmtime;
	}
	public String getPropertyconfirmtime() {
		return propertyconfirmtime;
	}
	public void setPropertyconfirmtime(String propertyconfirmtime) {
		this.propertyconfirmtime = propertyconfirmtime;
	}
	public String getMaintainstatus() {
		return maintainstatus;
	}
	public void setMaintainstatus(String maintainstatus) {
		this.maintainstatus = maintainstatus;
	}
	public String getPropertystatus() {
		return propertystatus;
	}
	public void setPropertystatus(String propertystatus) {
		this.propertystatus = propertystatus;
	}
	
	/**
	 * Decision table, where ps is 1 only when propertystatus is "1" and ms likewise: 0/0 gives
	 * 已上报, 0/1 gives 已维修, 1/1 gives 已确认, and the remaining 1/0 gives 未知状态. For example,
	 * propertystatus "1" with maintainstatus "0" yields 未知状态.
	 */
	public ProcessState getStatus(){
		
		// Throws NullPointerException when propertystatus is null; a value such as "2" or " 1"
		// counts as 0.
		int	ps=	(propertystatus.equals("1"))? 1:0;
		int ms=(maintainstatus.equals("1"))? 1:0;
		if(ps==0&&ms==0){
			return ProcessState.已上报;
		
		}else if(ps==0&&ms==1){
			return ProcessState.已维修;
		}else if(ps==1&&ms==1){
			return ProcessState.已确认;
		}else{
			return ProcessState.未知状态;
		}
		
	}
	/**
	 * True only for the 1/1 combination, the same case in which getStatus returns 已确认.
	 */
	public boolean isCheck(){//是否为确认
		
		int	ps=	(propertystatus.equals("1"))? 1:0;
		int ms=(maintainstatus.equals("1"))? 1:0;
		if(ps==0&&ms==0){
			return false;
		}else if(ps==0&&ms==1){
			return false;
		}else if(ps==1&&ms==1){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * True only for 0/1, exactly when getStatus returns 已维修, so a confirmed 1/1 record returns
	 * false here.
	 */
	public boolean isRepaired(){//是否已修复
		
		int	ps=	(propertystatus.equals("1"))? 1:0;
		int ms=(maintainstatus.equals("1"))? 1:0;
		if(ps==0&&ms==0){
			return false;
		}else if(ps==0&&ms==1){
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * True only for 0/0, the case that getStatus reports as 已上报; 1/0 also returns false.
	 */
	public boolean isReort(){//上报状态
		
		int	ps=	(propertystatus.equals("1"))? 1:0;
		int ms=(maintainstatus.equals("1"))? 1:0;
		if(ps==0&&ms==0){
			return true;
		}else if(ps==0&&ms==1){
			return false;
		}
		else{
			return false;
		}
	}
	/**
	 * Uses the same table as getStatus. 0/0 gives Color.RED, 0/1 and 1/1 give two opaque ARGB
	 * literals (alpha FF), and 1/0 gives Color.GRAY, so the colour always agrees with getStatus.
	 */
	public int getStateColor() {
		int	ps=	(propertystatus.equals("1"))? 1:0;
		int ms=(maintainstatus.equals("1"))? 1:0;
		if(ps==0&&ms==0){
			return Color.RED;
		}else if(ps==0&&ms==1){
			return 0xFFFF9900;
		}else if(ps==1&&ms==1){
			return 0xFF008000;
		}else{
			return Color.GRAY;
		}
	}
	
	
	
}
