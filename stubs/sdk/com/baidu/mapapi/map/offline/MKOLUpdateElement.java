// Stand-in for the Baidu Map SDK's MKOLUpdateElement (stubs/): one downloaded or downloading offline city.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int ratio;
    public int size;
    public int status;
    public boolean update;
    public LatLng geoPt;
}
