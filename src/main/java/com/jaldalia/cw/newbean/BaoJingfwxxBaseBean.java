/*
 * Read-only response wrapper holding a code, a message and a BaoJingfwxxBean data object.
 */
package com.jaldalia.cw.newbean;

//服务信息返回
public class BaoJingfwxxBaseBean {
	private String code;
	private String message;
	private BaoJingfwxxBean data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public BaoJingfwxxBean getData() {
		return data;
	}
}
