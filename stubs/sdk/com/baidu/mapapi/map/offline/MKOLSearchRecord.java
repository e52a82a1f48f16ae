// Stand-in for the Baidu Map SDK's MKOLSearchRecord (stubs/): one city offered for offline download.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int size;
}
