/*
 * Stand-in for the vendor tool library's app helper: the app's version name.
 */
package com.sq.sdk.tool.a;

import android.content.Context;
import android.content.pm.PackageManager;

public class e {

    public static String a(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        }
    }
}
