/*
 * Holds one discussion-group entry as plain strings. The nine-argument constructor fills every
 * field except nums, while the no-argument constructor leaves all fields null so they can be
 * filled through setters. Private fields go through getters and setters; header, nums and ischedui
 * are public, and of those only header also has accessors.
 */
package com.jaldalia.chexing.bean;

// 讨论组列表

public class BBSInfoBean {

	private String id;
	private String iscreater;//是否是创建者
	private String remark;
	private String groupName;
	private String creater;
	private String groupid;
	private String intime;
	public String header;
	/**
	 * Neither constructor sets nums, so it stays null until it is assigned directly.
	 */
	public String nums;
	public String ischedui;
	/**
	 * Takes its arguments in field order, with header and ischedui appended last.
	 */
	public BBSInfoBean(String id, String iscreater, String remark,
			String groupName, String creater, String groupid, String intime,String header,String ischedui) {
		super();
		this.id = id;
		this.iscreater = iscreater;
		this.remark = remark;
		this.groupName = groupName;
		this.creater = creater;
		this.groupid = groupid;
		this.intime = intime;
		this.header = header;
		this.ischedui = ischedui;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIscreater() {
		return iscreater;
	}
	public void setIscreater(String iscreater) {
		this.iscreater = iscreater;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getIntime() {
		return intime;
	}
	public void setIntime(String intime) {
		this.intime = intime;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	/**
	 * Leaves every field null, including the public ones.
	 */
	public BBSInfoBean(){}
		

}
