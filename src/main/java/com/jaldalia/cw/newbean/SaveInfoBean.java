/*
 * Holds a response code and a SaveInfoIndexBean payload, both read through getters.
 */
package com.jaldalia.cw.newbean;

//修改个人资料返回
public class SaveInfoBean {
	private String code;
	private SaveInfoIndexBean data;

	public String getCode() {
		return code;
	}

	public SaveInfoIndexBean getData() {
		return data;
	}
}
