/*
 * Stand-in for the vendor tool library's app helper: whether an app is installed.
 */
package com.sq.sdk.tool.a;

import android.content.Context;
import android.content.pm.PackageManager;

public class d {

    public static boolean a(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
