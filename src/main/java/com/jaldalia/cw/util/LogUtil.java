/*
 * Forwards info logs to android.util.Log only while the isDebug flag is true.
 */
package com.jaldalia.cw.util;

import android.util.Log;

public class LogUtil {
    private static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }
}
