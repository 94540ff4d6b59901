/*
 * Stand-in for the vendor tool library's size helper: dp to px.
 */
package com.sq.sdk.tool.a;

import android.content.Context;

public class a_2 {

    public static int a(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
