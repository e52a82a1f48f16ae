/*
 * Looks up the string stored under metaKey in the app's manifest meta-data. Returns null when
 * there is no meta-data bundle, when the key is absent, or when the package lookup fails.
 */
package com.jaldalia.cw.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest.xml 中 application 下的 meta-data
 */
public class Utils {

	/** 取 meta-data 的值，没有时返回 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
