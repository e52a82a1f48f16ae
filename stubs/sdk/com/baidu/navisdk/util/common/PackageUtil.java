// Stand-in for the Baidu Navi SDK's PackageUtil (stubs/): the running app's version name.
package com.baidu.navisdk.util.common;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

public class PackageUtil {
    public static String getVersionName() {
        Application app = ActivityThread.currentApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
