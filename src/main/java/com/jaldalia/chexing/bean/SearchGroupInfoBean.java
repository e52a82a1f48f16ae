/*
 * Holds one group record as five strings: a record id, a creator, a group id, a header and a group
 * name. MySearchResultBean carries a list of these records as its result.
 */
package com.jaldalia.chexing.bean;

public class SearchGroupInfoBean {
	private String id;
	private String creater;
	private String groupid;
	private String header;
	/**
	 * 群名称
	 */
	private String groupName;

	/**
	 * Assigns all five fields in argument order and checks none of them, so a null argument is
	 * stored as given.
	 */
	public SearchGroupInfoBean(String id, String creater, String groupid,
			String header, String groupName) {
		super();
		this.id = id;
		this.creater = creater;
		this.groupid = groupid;
		this.header = header;
		this.groupName = groupName;
	}

	/**
	 * Leaves every field null so the bean can be filled through its setters.
	 */
	public SearchGroupInfoBean() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}


}
