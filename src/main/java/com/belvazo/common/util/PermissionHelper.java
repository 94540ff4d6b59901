/*
 * Keeps one shared instance that holds the Activity last passed to getInstance; checkPermissions
 * and requestPermissions act on that Activity.
 */
package com.belvazo.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions of one Activity. A request's result reaches the Activity (the game's), not the callback.
 */
public class PermissionHelper {

    private static PermissionHelper sInstance;
    private Activity mActivity;

    public interface PermissionCallback {
        void onRequestPermissionsResult(String[] permissions, int[] grantResults);
    }

    public static synchronized PermissionHelper getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new PermissionHelper();
        }
        // Replaced on every call, so earlier holders of the instance act on the newest Activity
        // too.
        sInstance.mActivity = activity;
        return sInstance;
    }

    public boolean checkPermissions(String[] permissions) {
        // An empty array returns true; the first permission not granted returns false.
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback) {
        // Below Android 6, nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActivity.requestPermissions(permissions, requestCode);
        }
    }
}
