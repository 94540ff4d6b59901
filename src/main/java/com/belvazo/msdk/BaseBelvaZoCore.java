package com.belvazo.msdk;

import android.util.Log;

/**
 * Base of the multi-SDK core: its log sink for requests and results.
 */
public class BaseBelvaZoCore {

    private static final String TAG = "BelvaZoCore";

    public static void sendLog(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
