/*
 * Holds a response code behind a getter and a public data field.
 */
package com.jaldalia.cw.newbean;

//发布心情图片上传返回，data 为图片地址
public class SendMindImgBean {
	private String code;
	public String data;

	public String getCode() {
		return code;
	}
}
