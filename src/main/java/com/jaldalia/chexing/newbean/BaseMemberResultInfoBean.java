/*
 * Holds one group member as two strings: a member id and an iscreater flag. Both are null after
 * the no-argument constructor. Because it is Serializable, instances can go through standard Java
 * serialization.
 */
package com.jaldalia.chexing.newbean;

import java.io.Serializable;

public class BaseMemberResultInfoBean implements Serializable {
	/**
	 * 是否是创建者，1是创建者 2不是创建者
	 */
	private String iscreater;
	/**
	 * 成员id
	 */
	private String mid;

	public BaseMemberResultInfoBean(String iscreater, String mid) {
		super();
		this.iscreater = iscreater;
		this.mid = mid;
	}

	public BaseMemberResultInfoBean() {
		super();
	}

	public String getIscreater() {
		return iscreater;
	}

	public void setIscreater(String iscreater) {
		this.iscreater = iscreater;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

}
