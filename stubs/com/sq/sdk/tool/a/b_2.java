/*
 * Stand-in for the vendor tool library's URL helper: a Bundle as a URL query.
 */
package com.sq.sdk.tool.a;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class b_2 {

    /** k=v&k=v..., keys and values URL-encoded; a null value is sent empty. */
    public static String f(Bundle bundle) {
        StringBuilder query = new StringBuilder();
        try {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
