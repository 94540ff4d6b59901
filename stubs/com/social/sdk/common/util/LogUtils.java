/*
 * Stand-in for the social SDK (QQ / WeChat sign-in), which is outside code: its log helper.
 */
package com.social.sdk.common.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "SocialSdk";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
