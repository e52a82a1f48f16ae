/*
 * Wraps a list of BaseMemberResultInfoBean members under result. After the no-argument
 * constructor, getResult returns null until a list is set.
 */
package com.jaldalia.chexing.newbean;

import java.util.List;

public class BaseMemberResultBean {

	private List<BaseMemberResultInfoBean> result;

	public BaseMemberResultBean(List<BaseMemberResultInfoBean> result) {
		super();
		this.result = result;
	}

	public BaseMemberResultBean() {
		super();
	}

	public List<BaseMemberResultInfoBean> getResult() {
		return result;
	}

	public void setResult(List<BaseMemberResultInfoBean> result) {
		this.result = result;
	}

}
