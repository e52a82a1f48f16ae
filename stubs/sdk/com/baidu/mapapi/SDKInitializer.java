// Stand-in for the Baidu Map SDK's SDKInitializer (stubs/): nothing to load, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
