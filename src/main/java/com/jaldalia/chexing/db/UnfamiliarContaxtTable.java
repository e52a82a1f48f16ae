/*
 * Names the columns of the nfamiliarcontaxtTable table built by DatabaseHelper. These are the same
 * columns as ContaxtTable without nums.
 */
package com.jaldalia.chexing.db;

public class UnfamiliarContaxtTable {
	/**
	 * id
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
	 * 最后一条消息id
	 */
	public static final String mid = "mid";
	/**
	 * 消息类型
	 */
	public static final String Type = "type";
}
