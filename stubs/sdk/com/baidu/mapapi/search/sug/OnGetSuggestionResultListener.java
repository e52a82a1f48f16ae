// Stand-in for the Baidu Map SDK's OnGetSuggestionResultListener (stubs/): receives suggestion answers.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
