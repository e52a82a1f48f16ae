// Stand-in for the Baidu Map SDK's MKOfflineMap (stubs/): no offline data can be had here, so every list is empty and nothing downloads.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {
    private MKOfflineMapListener listener;

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        return new ArrayList<MKOLSearchRecord>();
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return new ArrayList<MKOLSearchRecord>();
    }

    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        return new ArrayList<MKOLSearchRecord>();
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<MKOLUpdateElement>();
    }

    /** No city is downloaded, so there is no update info for any id. */
    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return null;
    }

    public void start(int cityID) {
    }

    public void pause(int cityID) {
    }

    public void remove(int cityID) {
    }

    /** Number of offline packages imported: none. */
    public int importOfflineData() {
        return 0;
    }

    public void destroy() {
        listener = null;
    }
}
