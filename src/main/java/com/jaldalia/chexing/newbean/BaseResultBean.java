/*
 * Wraps a single BaseResultInfoBean under result, which stays null until the constructor or
 * setResult supplies one.
 */
package com.jaldalia.chexing.newbean;

public class BaseResultBean {

	private BaseResultInfoBean result;

	public BaseResultBean(BaseResultInfoBean result) {
		super();
		this.result = result;
	}

	public BaseResultBean() {
		super();
	}

	public BaseResultInfoBean getResult() {
		return result;
	}

	public void setResult(BaseResultInfoBean result) {
		this.result = result;
	}

}
