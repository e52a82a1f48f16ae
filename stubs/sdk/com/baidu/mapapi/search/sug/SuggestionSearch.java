// Stand-in for the Baidu Map SDK's SuggestionSearch (stubs/): suggests the places of the place list (core.Places) in the
// city whose name holds the keyword; answers on the main looper (RESULT_NOT_FOUND with an empty list when none).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.ArrayList;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * The Baidu SDK's SuggestionSearch asks Baidu's suggestion service; here nothing is fetched,
     * and a blank keyword gives an empty RESULT_NOT_FOUND answer.
     */
    public void requestSuggestion(SuggestionSearchOption option) {
        final ArrayList<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        for (Places.Place p : Places.all()) {
            if (!keyword.isEmpty() && p.name.contains(keyword) && Places.inCity(p, option.city)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.city = p.city;
                info.district = p.district;
                info.pt = p.point();
                found.add(info);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult(
                            found.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR, found));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
