/*
 * Names the columns of the chatingInfo table that DatabaseHelper creates, so queries can use
 * constants rather than literals. Each value matches a column in createChatingListTable.
 */
package com.jaldalia.chexing.db;

public class ChatingTable {
	/**
	 * Id
	 */
	public static final String uid = "uid";
	/**
	 * 昵称
	 */
	public static final String NiCheng = "nicheng";
	/**
	 * 头像
	 */
	public static final String HeadUrl = "headurl";
	/**
	 * 消息内容
	 */
	public static final String Msg = "msg";
	/**
	 * 消息id
	 */
	public static final String mid = "mid";
	/**
	 * 消息类型
	 */
	public static final String Type = "type";
	/**
	 * 群昵称
	 */
	public static final String gNichen = "gnicheng";
	/**
	 * 最后一次操作时间
	 */
	public static final String date = "date";
}
