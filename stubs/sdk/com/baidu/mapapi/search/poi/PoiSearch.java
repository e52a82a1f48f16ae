// Stand-in for the Baidu Map SDK's PoiSearch (stubs/): a nearby search finds the places of the place list
// (core.Places) whose category tag or name holds the keyword within the radius, nearest first; answers on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Every match comes back in one result with no paging, unlike the Baidu SDK's PoiSearch, which
     * fetches results from Baidu's service page by page.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        final List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (Places.Place p : Places.all()) {
            boolean match = option.keyword != null && ((p.tag != null && p.tag.contains(option.keyword)) || p.name.contains(option.keyword));
            if (match && option.location != null && DistanceUtil.getDistance(option.location, p.point()) <= option.radius) {
                PoiInfo info = new PoiInfo();
                info.name = p.name;
                info.address = p.addr;
                info.city = p.city;
                info.phoneNum = p.phone;
                info.location = p.point();
                found.add(info);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                        DistanceUtil.getDistance(option.location, b.location));
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(found.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR, found));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
