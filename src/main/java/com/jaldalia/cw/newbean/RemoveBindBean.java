/*
 * Carries a response code and message, each read through its own getter.
 */
package com.jaldalia.cw.newbean;

//OBD设备相关接口返回 {code, message}
public class RemoveBindBean {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
