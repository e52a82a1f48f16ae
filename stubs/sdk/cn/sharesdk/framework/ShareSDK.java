// Stand-in for ShareSDK's ShareSDK (stubs/): there is no share service here, so init does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
