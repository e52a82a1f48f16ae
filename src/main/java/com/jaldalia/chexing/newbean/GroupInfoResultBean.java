/*
 * Wraps a list of GroupInfoResultInfoBean entries under result. The list is kept by reference and
 * stays null until the constructor or setResult supplies it.
 */
package com.jaldalia.chexing.newbean;

import java.util.List;

/**
 * 群组列表信息
 */
public class GroupInfoResultBean {
	private List<GroupInfoResultInfoBean> result;

	public GroupInfoResultBean(List<GroupInfoResultInfoBean> result) {
		super();
		this.result = result;
	}

	public GroupInfoResultBean() {
		super();
	}

	public List<GroupInfoResultInfoBean> getResult() {
		return result;
	}

	public void setResult(List<GroupInfoResultInfoBean> result) {
		this.result = result;
	}

}
