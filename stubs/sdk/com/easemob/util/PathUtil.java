// Stand-in for the EaseMob SDK's PathUtil (stubs/): the chat file folders, under the app's external cache dir
// (or its cache dir when there is no external storage).
package com.easemob.util;

import android.content.Context;

import com.azcltd.fluffycommons.utils.AppContext;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        Context context = AppContext.get();
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "image");
        dir.mkdirs();
        return dir;
    }
}
