package com.belvazo.common.util;

import android.content.Context;

/**
 * The SDK's own version (sent as sversion and shown in the login dialog).
 */
public class VersionUtil {

    public static final String SDK_VERSION = "3.7.0";

    public static String getVersionStr(Context context) {
        return SDK_VERSION;
    }
}
