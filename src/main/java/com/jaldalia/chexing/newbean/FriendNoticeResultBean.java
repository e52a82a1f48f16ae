/*
 * Wraps a list of FriendNoticeResultInfoBean entries under result. The list is kept by reference
 * and stays null until the constructor or setResult supplies it.
 */
package com.jaldalia.chexing.newbean;

import java.util.List;

public class FriendNoticeResultBean {
 
	
	private List<FriendNoticeResultInfoBean> result;

	public FriendNoticeResultBean(List<FriendNoticeResultInfoBean> result) {
		super();
		this.result = result;
	}

	public FriendNoticeResultBean() {
		super();
	}

	public List<FriendNoticeResultInfoBean> getResult() {
		return result;
	}

	public void setResult(List<FriendNoticeResultInfoBean> result) {
		this.result = result;
	}
	
 
	
	
}
