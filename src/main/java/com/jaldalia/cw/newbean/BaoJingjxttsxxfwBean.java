/*
 * Read-only response wrapper holding a code, a message and a BaoJingjxttsxxfw data object.
 */
package com.jaldalia.cw.newbean;

//交信通提示消息范围返回
public class BaoJingjxttsxxfwBean {
	private String code;
	private String message;
	private BaoJingjxttsxxfw data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public BaoJingjxttsxxfw getData() {
		return data;
	}
}
