/*
 * Holds a response code and message, each read through a getter.
 */
package com.jaldalia.cw.newbean;

//获取验证码返回
public class YZMLoginBean {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
