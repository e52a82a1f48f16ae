/*
 * Public fields for a web share: title, link, description, image and return URL.
 */
package com.jaldalia.cw.bean;

/**
 * 网页分享接口bean
 */
public class ShareFromWebBean {
	public String title;
	public String url;
	public String des;
	public String img;
	public String backurl;
}
