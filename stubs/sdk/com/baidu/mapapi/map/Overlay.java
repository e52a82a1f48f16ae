// Stand-in for the Baidu Map SDK's Overlay (stubs/): something added to a BaiduMap; remove() takes it off.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
