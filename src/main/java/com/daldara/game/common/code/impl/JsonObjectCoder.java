/*
 * Converts between JSON text and Map trees. decode parses one value and, when it is an object,
 * walks it recursively with toMap and fromJson; encode hands the map to JSONObject. A null result
 * from decode covers null input, malformed JSON and a non-object such as [1].
 */
package com.daldara.game.common.code.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 与 Map 互转。解码时整数为 Integer/Long，小数为 Double，数组为 List，对象为 Map，布尔为 Boolean，null 为 null。
 */
public class JsonObjectCoder {

    /**
     * @return 解码后的 Map；输入不是 JSON 对象时返回 null
     */
    public Map<String, Object> decode(String json, Object options) {
        if (json == null) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed before parsing; a top-level array, string or
            // number returns null.
            Object value = new JSONTokener(json.trim()).nextValue();
            if (value instanceof JSONObject) {
                return toMap((JSONObject) value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String encode(Map<String, ?> map, Object options) {
        if (map == null) {
            return null;
        }
        return new JSONObject(map).toString();
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // LinkedHashMap keeps the keys in the order JSONObject.keys() returns them.
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        // JSONObject.NULL becomes Java null, inside arrays too, so {"a":[null]} yields a list
        // holding one null.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
