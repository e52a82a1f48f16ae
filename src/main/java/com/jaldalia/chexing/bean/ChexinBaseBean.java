/*
 * Holds the code and txt fields that chexin responses share, readable through two getters.
 */
package com.jaldalia.chexing.bean;

/**
 * 车信接口返回的公共部分 {code, txt}，code "200" 为成功
 */
public class ChexinBaseBean {
	private String code;
	private String txt;

	public String getCode() {
		return code;
	}

	public String getTxt() {
		return txt;
	}

}
