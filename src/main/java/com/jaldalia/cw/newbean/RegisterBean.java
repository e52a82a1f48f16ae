/*
 * Holds only a response code, read through its single getter.
 */
package com.jaldalia.cw.newbean;

//注册返回
public class RegisterBean {
	private String code;

	public String getCode() {
		return code;
	}
}
