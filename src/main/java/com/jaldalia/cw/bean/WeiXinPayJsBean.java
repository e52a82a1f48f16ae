/*
 * Public string fields for a WeChat pay request, plus a backurl field.
 */
package com.jaldalia.cw.bean;

/**
 * 微信支付接口bean
 */
public class WeiXinPayJsBean {
	public String partnerid;
	public String prepayid;
	public String noncestr;
	public String timestamp;
	public String packageName;
	public String sign;
	public String backurl;
}
