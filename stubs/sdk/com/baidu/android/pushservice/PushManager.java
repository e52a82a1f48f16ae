// Stand-in for the Baidu Push SDK's PushManager (stubs/): no push service here; calls register nothing remote and deliver nothing.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void setTags(Context context, List<String> tags) {
    }

    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
    }
}
