// Stand-in for the Baidu Map SDK's MapStatusUpdate (stubs/): the status a map change moves to.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
