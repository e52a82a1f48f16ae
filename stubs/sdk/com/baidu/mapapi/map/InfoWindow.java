// Stand-in for the Baidu Map SDK's InfoWindow (stubs/): a view placed at a point; a click on it reaches the listener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public InfoWindow(BitmapDescriptor descriptor, LatLng position, int yOffset,
                      final OnInfoWindowClickListener listener) {
        this(descriptor.view, position, yOffset);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInfoWindowClick();
            }
        });
    }
}
