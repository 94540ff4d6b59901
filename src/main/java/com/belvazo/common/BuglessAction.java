package com.belvazo.common;

import com.belvazo.common.util.LogUtil;

import android.util.Log;

/**
 * Reports exceptions the SDK caught, with the data that caused them and a tag naming the place.
 */
public class BuglessAction {

    public static void reportCatchException(Throwable e, String data, int tag) {
        reportCatchException(e, "", data, tag);
    }

    public static void reportCatchException(Throwable e, String msg, String data, int tag) {
        LogUtil.e("caught exception, tag " + tag + ": " + msg + ", data: " + data + "\n" + Log.getStackTraceString(e));
    }
}
