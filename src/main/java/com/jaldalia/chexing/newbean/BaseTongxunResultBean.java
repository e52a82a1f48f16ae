/*
 * Wraps a list of BaseTongxunResultInfoBean entries under result. getResult returns the same list
 * object that was set, so any change made through it is shared.
 */
package com.jaldalia.chexing.newbean;

import java.util.List;

/**
 * 通讯录公共接口
 */
public class BaseTongxunResultBean {

	private List<BaseTongxunResultInfoBean> result;

	public BaseTongxunResultBean(List<BaseTongxunResultInfoBean> result) {
		super();
		this.result = result;
	}

	public BaseTongxunResultBean() {
		super();
	}

	public List<BaseTongxunResultInfoBean> getResult() {
		return result;
	}

	public void setResult(List<BaseTongxunResultInfoBean> result) {
		this.result = result;
	}

}
