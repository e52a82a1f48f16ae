// Stand-in for the Baidu Map SDK's BitmapDescriptor (stubs/): names an icon by resource id, asset name or view.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    final int resourceId;
    final String assetName;
    final View view;

    BitmapDescriptor(int resourceId, String assetName, View view) {
        this.resourceId = resourceId;
        this.assetName = assetName;
        this.view = view;
    }

    public void recycle() {
    }
}
