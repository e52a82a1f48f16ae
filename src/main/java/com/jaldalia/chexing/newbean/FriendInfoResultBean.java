/*
 * Wraps a list of FriendInfoResultInfoBean entries under result. The list is kept by reference and
 * stays null until it is supplied.
 */
package com.jaldalia.chexing.newbean;

import java.util.List;

/**
 * 朋友
 * 
 */
public class FriendInfoResultBean {

	private List<FriendInfoResultInfoBean> result;

	public FriendInfoResultBean(List<FriendInfoResultInfoBean> result) {
		super();
		this.result = result;
	}

	public FriendInfoResultBean() {
		super();
	}

	public List<FriendInfoResultInfoBean> getResult() {
		return result;
	}

	public void setResult(List<FriendInfoResultInfoBean> result) {
		this.result = result;
	}

}
