// Stand-in for the Baidu Map SDK's PoiDetailResult (stubs/): a POI detail answer (the code starts no POI search).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
