package com.ralrotia.utils;

import android.content.Context;

/**
 * Web helpers of the SDK modules: the same as the common layer's.
 */
public class AppUtils {

    public static String constructWebUrlParam(Context context, String url) {
        return com.belvazo.common.util.AppUtils.constructWebUrlParam(context, url);
    }

    public static void toSdkUrl(Context context, String url) {
        com.belvazo.common.util.AppUtils.toSdkUrl(context, url);
    }
}
