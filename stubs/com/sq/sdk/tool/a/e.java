/*
 * Stand-in for the vendor tool library's app helper: the app's version name.
 */
package com.sq.sdk.tool.a;

import android.content.Context;

import com.belvazo.msdk.api.MultiSDKUtils;

public class e {

    public static String a(Context context) {
        return MultiSDKUtils.getVersionName(context);
    }
}
