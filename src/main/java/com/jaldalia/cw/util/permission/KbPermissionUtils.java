package com.jaldalia.cw.util.permission;

import android.os.Build;

/**
 * Helpers for runtime permissions.
 */
public class KbPermissionUtils {

    /**
     * Runtime permissions exist from Android 6.0 (API 23); below that everything in the manifest is
     * granted at install time.
     */
    public static boolean needRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
