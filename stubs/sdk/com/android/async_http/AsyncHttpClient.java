// Stand-in for android-async-http's AsyncHttpClient (stubs/): a small HTTP client on HttpURLConnection. Each
// request runs on its own thread; the handler is called back on the main looper.
package com.android.async_http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AsyncHttpClient {
    /**
     * Callbacks always go to the main looper, whereas android-async-http's response handler posts
     * them to the looper of the thread that created the handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private volatile boolean cancelled;

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        String query = "";
        try {
            query = params == null ? "" : params.encode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        send("GET", url, null, handler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        send("POST", url, params == null ? new RequestParams() : params, handler);
    }

    // Callbacks of this client's requests are no longer delivered.
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        // The flag is never reset, and the context and mayInterruptIfRunning are ignored. After
        // one call, no callback of any request of this client, earlier or later, is delivered, and
        // running connections are not stopped. The library cancels only the requests tied to the
        // given context.
        cancelled = true;
    }

    public void clearBasicAuth() {
        // no basic auth is ever set on this client
    }

    private void send(final String method, final String url, final RequestParams params,
                      final AsyncHttpResponseHandler handler) {
        final Map<String, String> requestHeaders = new LinkedHashMap<String, String>(headers);
        // Each request gets a new thread and is never retried, whereas the library runs requests
        // on a thread pool and retries failed ones.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Header[] responseHeaders = null;
                byte[] body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    for (Map.Entry<String, String> e : requestHeaders.entrySet()) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                    if (params != null) {
                        byte[] data;
                        if (params.hasFiles()) {
                            HttpEntity entity = params.multipart();
                            ByteArrayOutputStream buf = new ByteArrayOutputStream();
                            entity.writeTo(buf);
                            data = buf.toByteArray();
                            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                        } else {
                            data = params.encode().getBytes("UTF-8");
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        }
                        conn.setDoOutput(true);
                        conn.setFixedLengthStreamingMode(data.length);
                        OutputStream out = conn.getOutputStream();
                        for (int off = 0; off < data.length; off += 8192) {
                            int n = Math.min(8192, data.length - off);
                            out.write(data, off, n);
                            progress(handler, off + n, data.length);
                        }
                        out.close();
                    }
                    status = conn.getResponseCode();
                    List<Header> list = new ArrayList<Header>();
                    for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                        if (e.getKey() != null) {
                            for (String v : e.getValue()) {
                                list.add(new BasicHeader(e.getKey(), v));
                            }
                        }
                    }
                    responseHeaders = list.toArray(new Header[list.size()]);
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] chunk = new byte[8192];
                        int n;
                        while ((n = in.read(chunk)) != -1) {
                            buf.write(chunk, 0, n);
                            progress(handler, buf.size(), conn.getContentLength());
                        }
                        in.close();
                    }
                    body = buf.toByteArray();
                    conn.disconnect();
                    if (status < 200 || status >= 300) {
                        throw new IOException("HTTP " + status + " for " + url);
                    }
                } catch (final IOException e) {
                    final int s = status;
                    final Header[] h = responseHeaders;
                    final byte[] b = body;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(s, h, b, e);
                        }
                    });
                    return;
                }
                final int s = status;
                final Header[] h = responseHeaders;
                final byte[] b = body;
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(s, h, b);
                    }
                });
            }
        }).start();
    }

    private void progress(final AsyncHttpResponseHandler handler, final int done, final int total) {
        post(new Runnable() {
            @Override
            public void run() {
                handler.onProgress(done, total);
            }
        });
    }

    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.run();
                }
            }
        });
    }
}
