/*
 * Holds a response code, message and a UserLoginInfoCode payload, each read through a getter.
 */
package com.jaldalia.cw.newbean;

//登录返回
public class UserLoginInfo {
	private String code;
	private String message;
	private UserLoginInfoCode data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public UserLoginInfoCode getData() {
		return data;
	}
}
