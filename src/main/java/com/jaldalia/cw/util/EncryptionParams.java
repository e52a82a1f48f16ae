/*
 * Builds a GET address from the host, a function parameter and each map entry as a further
 * URL-encoded key=value pair.
 */
package com.jaldalia.cw.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 接口地址：畅网接口的GET地址，function为接口名，其余参数放在查询串里
 */
public class EncryptionParams {

    public static final String API_HOST = "http://api.carapp.example/";

    public static String getEncryptionParameters(String function, Map<String, String> params) {
        // Example: function "login" with {phone=138} gives API_HOST + "?function=login&phone=138".
        StringBuilder url = new StringBuilder(API_HOST).append("?function=").append(encode(function));
        if (params != null) {
            // Pairs follow the map's iteration order, which a HashMap does not fix.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append('&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            // A null becomes an empty value; form encoding turns a space into "+".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the raw value is not reached in
            // practice.
            return value;
        }
    }
}
