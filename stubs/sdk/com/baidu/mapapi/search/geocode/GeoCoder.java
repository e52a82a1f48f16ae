// Stand-in for the Baidu Map SDK's GeoCoder (stubs/): addresses are written from coordinates; an address is found as a
// place of the place list (core.Places) in the city, or as such a written address; answers posted on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoCoder {
    private static final Pattern ADDRESS = Pattern.compile("位置\\((-?[0-9.]+),(-?[0-9.]+)\\)");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        final String address = String.format(Locale.US, "位置(%f,%f)", point.latitude, point.longitude);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(ERRORNO.NO_ERROR, address, point));
                }
            }
        });
    }

    /**
     * The Baidu SDK's GeoCoder asks Baidu's geocoding service over the network; here nothing is
     * fetched, and only an exact place name in the city or an address in this stub's own
     * coordinate form is found.
     */
    public void geocode(GeoCodeOption option) {
        Matcher m = ADDRESS.matcher(option.address == null ? "" : option.address);
        LatLng place = null;
        for (Places.Place p : Places.all()) {
            if (place == null && p.name.equals(option.address) && Places.inCity(p, option.city)) place = p.point();
        }
        final GeoCodeResult result = place != null ? new GeoCodeResult(ERRORNO.NO_ERROR, place) : m.matches()
                ? new GeoCodeResult(ERRORNO.NO_ERROR,
                        new LatLng(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))))
                : new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
