/*
 * Holds a response of code, message and one string data value, each read through a getter.
 */
package com.jaldalia.cw.newbean;

//交信通可绑定车牌数
public class JXTCarNumBean {
	private String code;
	private String message;
	private String data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
