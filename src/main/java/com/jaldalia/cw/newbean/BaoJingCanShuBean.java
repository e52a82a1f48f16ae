/*
 * Read-only response wrapper holding a code, a message and a BaoJingXXMDR data object.
 */
package com.jaldalia.cw.newbean;

//消息免打扰返回
public class BaoJingCanShuBean {
	private String code;
	private String message;
	private BaoJingXXMDR data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public BaoJingXXMDR getData() {
		return data;
	}
}
