// Stand-in for the Baidu Map SDK's LatLng (stubs/): plain value holder.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** "latitude: 39.98, longitude: 116.31", the form AddCarGroupActivity splits on "," and ":". */
    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
