// Stand-in for android-async-http's AsyncHttpResponseHandler (stubs/): the callbacks of a request, called on
// the main thread; the caller overrides the ones it needs.
package com.android.async_http;

import org.apache.http.Header;

public class AsyncHttpResponseHandler {

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    public void onProgress(int bytesWritten, int totalSize) {
    }
}
