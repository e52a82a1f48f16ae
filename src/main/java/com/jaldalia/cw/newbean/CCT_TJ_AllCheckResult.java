/*
 * Read-only code and message, plus one CCT_TJ_AllCheckResultItem as data.
 */
package com.jaldalia.cw.newbean;

//车况体检结果
public class CCT_TJ_AllCheckResult {
	private String code;
	private String message;
	private CCT_TJ_AllCheckResultItem data;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public CCT_TJ_AllCheckResultItem getData() {
		return data;
	}
}
