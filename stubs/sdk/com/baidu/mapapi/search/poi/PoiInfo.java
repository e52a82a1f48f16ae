// Stand-in for the Baidu Map SDK's PoiInfo (stubs/): one place found by a POI search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public String phoneNum;
    public LatLng location;
}
