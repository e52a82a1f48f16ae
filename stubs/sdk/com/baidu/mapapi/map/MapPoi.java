// Stand-in for the Baidu Map SDK's MapPoi (stubs/): type of a clicked map POI; the stand-in map has none.
package com.baidu.mapapi.map;

public class MapPoi {
}
