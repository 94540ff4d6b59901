package com.belvazo.common.util;

import android.util.Log;

/**
 * Log lines of the BelvaZo SDK under one tag.
 */
public class LogUtil {

    private static final String TAG = "BelvaZoSDK";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
