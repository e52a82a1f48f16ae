/*
 * Two read-only strings, code and message, with no setters here.
 */
package com.jaldalia.cw.newbean;

//接口返回基本字段 {code, message}
public class BaseBean {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
