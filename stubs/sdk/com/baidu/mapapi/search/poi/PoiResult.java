// Stand-in for the Baidu Map SDK's PoiResult (stubs/): a POI search answer (the code starts no POI search).
package com.baidu.mapapi.search.poi;

public class PoiResult {
}
