/*
 * Response wrapper pairing code, message and rownum with one CCT_BJmainpage_cishu_item.
 */
package com.jaldalia.cw.newbean;

public class CCT_BJmainpage_cishu {
	public String code;//  success
	public String message;//  LBS服务超时，服务不可用
	public String rownum;//  无
	public CCT_BJmainpage_cishu_item data;
}
