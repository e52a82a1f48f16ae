// Stand-in for the Baidu Location SDK's LocationClient (stubs/): start() reports one fix, read from the baidu.location.* system properties, on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Context context;
    private LocationClientOption option;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports a single fix from the baidu.location.* system properties or their fixed defaults,
     * whatever the options say; the SDK locates the device itself.
     */
    public void start() {
        final BDLocation location = new BDLocation(
                Double.parseDouble(System.getProperty("baidu.location.lat", "39.915")),
                Double.parseDouble(System.getProperty("baidu.location.lng", "116.404")),
                System.getProperty("baidu.location.province", "北京市"),
                System.getProperty("baidu.location.city", "北京市"),
                System.getProperty("baidu.location.district", "东城区"),
                System.getProperty("baidu.location.addr", "北京市东城区"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** A stopped client reports nothing more. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
