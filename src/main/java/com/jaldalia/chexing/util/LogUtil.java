/*
 * Writes msg at info level to the Android log under the given tag.
 */
package com.jaldalia.chexing.util;

/**
 * 日志输出
 */
public class LogUtil {

	public static void Log(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

}
