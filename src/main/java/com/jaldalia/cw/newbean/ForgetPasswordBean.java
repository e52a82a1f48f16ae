/*
 * Holds only a code and a message, both read through getters.
 */
package com.jaldalia.cw.newbean;

//找回/修改密码返回
public class ForgetPasswordBean {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
