/*
 * One alarm push record. Every field is a string that defaults to empty, so unset fields read as
 * "" rather than null.
 */
package com.jaldalia.cw.newbean;

/**
 * 
 *报警推送页面数据集
 */

public class AlarmPushBean {

	public String id="";//  2287
	public String device_id="";//  166
	public String create_time="";
	public String content="";
	public String is_delete="";//  0
	public String is_read="";//  0
	public String type="";//  overspeed
	public String type_id="";//  1900628
	public String hphm="";
	public String lat="";
	public String lng="";
	public String tishi="";
}
