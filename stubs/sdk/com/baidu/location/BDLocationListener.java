// Stand-in for the Baidu Location SDK's BDLocationListener (stubs/): receives locations from LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
