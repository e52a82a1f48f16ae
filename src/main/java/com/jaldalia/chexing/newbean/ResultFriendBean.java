/*
 * Wraps a list of ResultFriendInfoBean entries under result. The list is kept by reference and
 * stays null until it is supplied.
 */
package com.jaldalia.chexing.newbean;

import java.util.List;

/**
 * 朋友
 * 
 */
public class ResultFriendBean {

	private List<ResultFriendInfoBean> result;

	public ResultFriendBean(List<ResultFriendInfoBean> result) {
		super();
		this.result = result;
	}

	public ResultFriendBean() {
		super();
	}

	public List<ResultFriendInfoBean> getResult() {
		return result;
	}

	public void setResult(List<ResultFriendInfoBean> result) {
		this.result = result;
	}

}
