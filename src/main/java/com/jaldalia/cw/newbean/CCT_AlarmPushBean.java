/*
 * Response wrapper: code, message, rownum and one AlarmPushBean as data.
 */
package com.jaldalia.cw.newbean;

public class CCT_AlarmPushBean {

	public String code;//  success
	public String message;//  查看成功
	public String rownum;
	public AlarmPushBean data;
}
