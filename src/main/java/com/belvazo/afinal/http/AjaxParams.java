package com.belvazo.afinal.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields of a FinalHttp request, in the order they were put.
 */
public class AjaxParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
