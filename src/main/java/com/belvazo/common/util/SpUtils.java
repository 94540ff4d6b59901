/*
 * Reads and writes strings in one private preferences file; get wraps a new instance around that
 * file on each call.
 */
package com.belvazo.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences (strings).
 */
public class SpUtils {

    private static final String PREFS = "bz_sdk_prefs";

    private final SharedPreferences prefs;

    private SpUtils(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SpUtils get(Context context) {
        return new SpUtils(context);
    }

    public String getString(String key) {
        // A missing key reads as "" rather than null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }
}
