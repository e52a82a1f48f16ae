/*
 * Static key-value settings access. Every getter and setter stores its value as a string in
 * ChatMessageDAO's share table, with booleans as "true" or "false", and is synchronized on the
 * class. getSharedPreferences separately hands out one lazily created SharedPreferences file named
 * cwApp.
 */
package com.jaldalia.cw.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.cw.app.MyApp;

public class PreferencesUtil {

	static SharedPreferences sp;

	/**
	 * Needs MyApp.instance to be set before the first call; later calls return the same instance.
	 */
	public synchronized static SharedPreferences getSharedPreferences() {
		if (sp == null) {
			synchronized (PreferencesUtil.class) {
				sp = MyApp.instance.getSharedPreferences("cwApp", Context.MODE_PRIVATE);
			}
		}
		return sp;
	}

	public synchronized static String getString(String key) {
		String value = ChatMessageDAO.getInstance().getShare(key,"");
		readLog("key:" + key + ",value:" + value + "," + Utils.getCurrentTimeOnSeconds());
		// Missing keys default to empty, and a null from the DAO also becomes empty.
		return value == null ? "" : value;
	}

	public synchronized static String getString(String key, String defValue) {
		String value = ChatMessageDAO.getInstance().getShare(key, defValue);
		readLog("key:" + key + ",value:" + value + "," + Utils.getCurrentTimeOnSeconds());
		return value;
	}

	public synchronized static Boolean getBoolean(String key) {
		String value = ChatMessageDAO.getInstance().getShare(key, "false");
		// Only the exact text "true" counts; "TRUE" or "1" read as false.
		Boolean result = "true".equals(value) ? true : false;
		readLog("key:" + key + ",value:" + value + "," + Utils.getCurrentTimeOnSeconds());
		return result;
	}

	public synchronized static Boolean getBoolean(String key, boolean defValue) {
		String value = ChatMessageDAO.getInstance().getShare(key, defValue + "");
		Boolean result = defValue;
		// Unlike the one-argument form, unrecognised text keeps defValue: a stored "yes" with
		// defValue true returns true.
		if ("true".equals(value)) {
			result = true;
		} else if ("false".equals(value)) {
			result = false;
		}
		readLog("key:" + key + ",value:" + value + "," + Utils.getCurrentTimeOnSeconds());
		return result;
	}

	public synchronized static void putString(String key, String value) {
		ChatMessageDAO.getInstance().insertShare(key, value);
		// Writes under key "lmj" are stored but not logged.
		if ("lmj".equals(key)) {
			return;
		}
		writeLog("key:" + key + ",value:" + value + "," + Utils.getCurrentTimeOnSeconds());
	}

	public synchronized static void putBoolean(String key, Boolean value) {
		ChatMessageDAO.getInstance().insertShare(key, value + "");
		writeLog("key:" + key + ",value:" + value + "," + Utils.getCurrentTimeOnSeconds());
	}

	public static void writeLog(String log) {
	}

	public static void readLog(String log) {
	}

}
