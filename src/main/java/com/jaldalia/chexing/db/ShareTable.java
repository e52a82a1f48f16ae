/*
 * Names the two columns, key and value, of the shareInfo settings table built by DatabaseHelper.
 */
package com.jaldalia.chexing.db;

public class ShareTable {
	/**
	 * Key
	 */
	public static final String key = "key";
	/**
	 * Value
	 */
	public static final String value = "value";
}
