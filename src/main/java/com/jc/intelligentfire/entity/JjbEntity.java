/*
 * Serializable record made only of string fields with plain getters and setters, plus one derived
 * check on status. The fields fall into groups: identity (id, rn, title), two parallel sets of
 * user details prefixed work and next (id, user name, real name, two phone numbers, work number,
 * lgt, ltt), then createtime, runstate, question and managermark, and finally building, status,
 * manager, yewei1 and yewei2. Nothing validates or converts values, so createtime, lgt and ltt
 * stay strings in whatever format the caller supplies.
 */
package com.jc.intelligentfire.entity;

import java.io.Serializable;

public class JjbEntity implements Serializable {
	/**
	 * Fixed at 1L, so default Java serialization reads older streams only while this value stays
	 * the same; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String rn;
	private String title;

	private String workuserid;
	private String workusername;
	private String workrealname;
	private String workusermobilephone;
	private String workusertelephone;
	private String workuserworknum;
	/**
	 * lgt and ltt for each user are separate strings with no pairing check, so either one may be
	 * set, or left null, without the other.
	 */
	private String workuserlgt;
	private String workuserltt;

	private String nextuserid;
	private String nextusername;
	private String nextrealname;
	/**
	 * The next group names its phone and work-number fields without the user infix
	 * (nextmobilephone rather than nextusermobilephone), so code that maps one group onto the
	 * other cannot derive names by swapping the prefix.
	 */
	private String nextmobilephone;
	private String nexttelephone;
	private String nextworknum;
	private String nextuserlgt;
	private String nextuserltt;

	private String createtime;
	private String runstate;
	private String question;
	private String managermark;

	private String buildingname;
	/**
	 * Read by isCheck, which needs it to be non-null before that call.
	 */
	private String status;
	private String manager;
	private String yewei1;
	private String yewei2;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRn() {
		return rn;
	}

	public void setRn(String rn) {
		this.rn = rn;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getManagermark() {
		return managermark;
	}

	public void setManagermark(String managermark) {
		this.managermark = managermark;
	}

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

	public String getBuildingname() {
		return buildingname;
	}

	public void setBuildingname(String buildingname) {
		this.buildingname = buildingname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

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
	 * Returns true only when status is exactly the string "3"; equals is whitespace- and
	 * character-exact, so " 3" or "03" give false, and a null status throws NullPointerException
	 * because status is the receiver of equals.
	 */
	public boolean isCheck(){
		return this.status.equals("3");
	}
}
