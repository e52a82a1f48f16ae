// Stand-in for fluffycommons' AppContext (stubs/): keeps the application context.
package com.azcltd.fluffycommons.utils;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context get() {
        return context;
    }
}
