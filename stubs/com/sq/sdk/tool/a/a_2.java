/*
 * Stand-in for the vendor tool library's size helper: dp to px, and a dialog's size within the screen.
 */
package com.sq.sdk.tool.a;

import android.content.Context;
import android.util.DisplayMetrics;

import com.daldara.game.common.util.UtilDPI;

import java.util.HashMap;

public class a_2 {

    public static int a(Context context, int dp) {
        return UtilDPI.dip2px(context, dp);
    }

    /**
     * The screen less the given margins (dp: left, top, right, bottom), as Integer px under "width" and
     * "height".
     */
    public static HashMap<String, Object> c(Context context, int left, int top, int right, int bottom, String tag) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        HashMap<String, Object> size = new HashMap<String, Object>();
        size.put("width", Integer.valueOf(Math.max(0, metrics.widthPixels - a(context, left + right))));
        size.put("height", Integer.valueOf(Math.max(0, metrics.heightPixels - a(context, top + bottom))));
        return size;
    }
}
