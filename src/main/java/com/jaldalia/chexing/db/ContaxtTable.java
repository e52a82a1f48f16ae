/*
 * Holds the column names of the contaxtInfo table built by DatabaseHelper. The nums column is also
 * the one that onUpgrade tries to add to an existing table.
 */
package com.jaldalia.chexing.db;

public class ContaxtTable {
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
	/**
	 * 未读消息数量
	 */
	public static final String Nums = "nums";
}
