/*
 * Tells whether the device runs API 23 or later, where runtime permissions apply, and whether this
 * process holds every listed permission.
 */
package com.calrovel.game.sdk.util.permissiondispatcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class PermissionUtils {

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @return 所有权限都已授予时为 true
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // Returns false at the first permission not granted; an empty list returns true.
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
