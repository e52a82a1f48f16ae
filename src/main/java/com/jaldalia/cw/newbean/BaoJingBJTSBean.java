/*
 * Read-only response wrapper holding a code, a message and a BaoJingbjsstsfwBean data object.
 */
package com.jaldalia.cw.newbean;

//报警声音提示范围返回
public class BaoJingBJTSBean {
	private String code;
	private String message;
	private BaoJingbjsstsfwBean data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public BaoJingbjsstsfwBean getData() {
		return data;
	}
}
