/*
 * Holds one record made only of String fields, with a getter and a setter for each field and no
 * other behaviour: no validation, no conversion and no derived values. Every field stays null
 * until a setter or a deserializer fills it. The fields fall into groups: the record's own id,
 * times, state, question, status and manager mark; a work user; a next user; a manager; the
 * building name; and yewei1 and yewei2.
 */
package com.jc.intelligentfire.entity;

/**
 * Unlike GzEntity, this class is not Serializable, so it cannot travel as a Serializable extra
 * without conversion.
 */
public class JjbDetailEntity {
	/**
	 * Ids, times, phone numbers and the lgt/ltt values are all Strings, so any parsing into
	 * numbers or dates is left to the code that reads them.
	 */
	private String id;
	private String workuserid;
	private String workusername;
	private String workrealname;
	/**
	 * Each next* field pairs with a workuser* field for the second user, but the names are not
	 * uniform; for example, getWorkusermobilephone pairs with getNextmobilephone and
	 * getWorkuserlgt with getNextuserlgt.
	 */
	private String nextuserid;
	/**
	 * Field declarations are interleaved with accessors, and several fields used here are declared
	 * further down, which Java allows because declaration order does not affect method bodies.
	 */
	private String managermobilephone;
	public String getManagermobilephone() {
		return managermobilephone;
	}

	public void setManagermobilephone(String managermobilephone) {
		this.managermobilephone = managermobilephone;
	}

	public String getManagerusername() {
		return managerusername;
	}

	public void setManagerusername(String managerusername) {
		this.managerusername = managerusername;
	}

	public String getManagerrealname() {
		return managerrealname;
	}

	public void setManagerrealname(String managerrealname) {
		this.managerrealname = managerrealname;
	}

	/**
	 * The manager group has a mobile phone, user name, real name and a mark, but no manager id
	 * field.
	 */
	private String managerusername;
	private String managerrealname;

	public String getYewei1() {
		return yewei1;
	}

	public void setYewei1(String yewei1) {
		this.yewei1 = yewei1;
	}

	public String getYewei2() {
		return yewei2;
	}

	public void setYewei2(String yewei2) {
		this.yewei2 = yewei2;
	}

	/**
	 * The status and runstate fields stay raw strings, with no mapping to an enum like the one
	 * GzEntity uses for its statuses.
	 */
	private String nextusername;
	private String nextrealname;
	private String createtime;
	private String runstate;
	private String question;
	private String status;
	private String jiaobantime;
	private String jiebantime;
	private String managermark;
	private String workusermobilephone;
	public String getWorkusermobilephone() {
		return workusermobilephone;
	}

	public void setWorkusermobilephone(String workusermobilephone) {
		this.workusermobilephone = workusermobilephone;
	}

	public String getWorkusertelephone() {
		return workusertelephone;
	}

	public void setWorkusertelephone(String workusertelephone) {
		this.workusertelephone = workusertelephone;
	}

	public String getWorkuserworknum() {
		return workuserworknum;
	}

	public void setWorkuserworknum(String workuserworknum) {
		this.workuserworknum = workuserworknum;
	}

	public String getWorkuserlgt() {
		return workuserlgt;
	}

	public void setWorkuserlgt(String workuserlgt) {
		this.workuserlgt = workuserlgt;
	}

	public String getWorkuserltt() {
		return workuserltt;
	}

	public void setWorkuserltt(String workuserltt) {
		this.workuserltt = workuserltt;
	}

	public String getNextmobilephone() {
		return nextmobilephone;
	}

	public void setNextmobilephone(String nextmobilephone) {
		this.nextmobilephone = nextmobilephone;
	}

	public String getNexttelephone() {
		return nexttelephone;
	}

	public void setNexttelephone(String nexttelephone) {
		this.nexttelephone = nexttelephone;
	}

	public String getNextworknum() {
		return nextworknum;
	}

	public void setNextworknum(String nextworknum) {
		this.nextworknum = nextworknum;
	}

	public String getNextuserlgt() {
		return nextuserlgt;
	}

	public void setNextuserlgt(String nextuserlgt) {
		this.nextuserlgt = nextuserlgt;
	}

	public String getNextuserltt() {
		return nextuserltt;
	}

	public void setNextuserltt(String nextuserltt) {
		this.nextuserltt = nextuserltt;
	}

	/**
	 * Contact and position fields for the work user; the same four kinds of values exist for the
	 * next user below.
	 */
	private String workusertelephone;
	private String workuserworknum;
	private String workuserlgt;
	private String workuserltt;

	public String getBuildingname() {
		return buildingname;
	}

	public void setBuildingname(String buildingname) {
		this.buildingname = buildingname;
	}

	/**
	 * Next-user counterparts of the work-user telephone, work number and lgt/ltt fields above.
	 */
	private String nextmobilephone;
	private String nexttelephone;
	private String nextworknum;
	private String nextuserlgt;
	private String nextuserltt;
	private String buildingname;
	/**
	 * yewei1 and yewei2 are independent strings, and nothing ties one to the other.
	 */
	private String yewei1;
	private String yewei2;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWorkuserid() {
		return workuserid;
	}

	public void setWorkuserid(String workuserid) {
		this.workuserid = workuserid;
	}

	public String getWorkusername() {
		return workusername;
	}

	public void setWorkusername(String workusername) {
		this.workusername = workusername;
	}

	public String getWorkrealname() {
		return workrealname;
	}

	public void setWorkrealname(String workrealname) {
		this.workrealname = workrealname;
	}

	public String getNextuserid() {
		return nextuserid;
	}

	public void setNextuserid(String nextuserid) {
		this.nextuserid = nextuserid;
	}

	public String getNextusername() {
		return nextusername;
	}

	public void setNextusername(String nextusername) {
		this.nextusername = nextusername;
	}

	public String getNextrealname() {
		return nextrealname;
	}

	public void setNextrealname(String nextrealname) {
		this.nextrealname = nextrealname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getRunstate() {
		return runstate;
	}

	public void setRunstate(String runstate) {
		this.runstate = runstate;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getJiaobantime() {
		return jiaobantime;
	}

	public void setJiaobantime(String jiaobantime) {
		this.jiaobantime = jiaobantime;
	}

	public String getJiebantime() {
		return jiebantime;
	}

	public void setJiebantime(String jiebantime) {
		this.jiebantime = jiebantime;
	}

	public String getManagermark() {
		return managermark;
	}

	public void setManagermark(String managermark) {
		this.managermark = managermark;
	}
}
