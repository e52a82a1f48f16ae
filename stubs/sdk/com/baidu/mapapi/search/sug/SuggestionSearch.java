// Stand-in for the Baidu Map SDK's SuggestionSearch (stubs/): no place data, so each request gets an empty RESULT_NOT_FOUND answer on the main looper.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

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

    public void requestSuggestion(SuggestionSearchOption option) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult(ERRORNO.RESULT_NOT_FOUND,
                            new ArrayList<SuggestionResult.SuggestionInfo>()));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
