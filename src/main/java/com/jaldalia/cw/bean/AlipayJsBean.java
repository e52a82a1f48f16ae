/*
 * Alipay order info and return URL, both empty by default.
 */
package com.jaldalia.cw.bean;

/**
 * 支付宝支付接口bean
 */
public class AlipayJsBean {
    public String orderinfo = "";
    public String backurl = "";
}
