// Stand-in for android-async-http's RequestParams (stubs/): form fields and files of a request.
package com.android.async_http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores the file without checking that it exists; the library's put(String, File) throws
 * FileNotFoundException for a missing file.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, File file) {
        files.put(key, file);
    }

    boolean hasFiles() {
        return !files.isEmpty();
    }

    // key=value&... (URL-encoded, UTF-8)
    String encode() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
            if (e.getValue() != null) {
                sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    // multipart/form-data body with the fields and files
    HttpEntity multipart() {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addTextBody(e.getKey(), e.getValue(), ContentType.create("text/plain", "UTF-8"));
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            builder.addBinaryBody(e.getKey(), e.getValue());
        }
        return builder.build();
    }
}
