package com.belvazo.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions of one Activity. The result of a request reaches its callback when the
 * Activity hands it on through onRequestPermissionsResult.
 */
public class PermissionHelper {

    private static PermissionHelper sInstance;
    private Activity mActivity;
    private final Map<Integer, PermissionCallback> mCallbacks = new HashMap<Integer, PermissionCallback>();

    public interface PermissionCallback {
        void onRequestPermissionsResult(String[] permissions, int[] grantResults);
    }

    public static synchronized PermissionHelper getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new PermissionHelper();
        }
        sInstance.mActivity = activity;
        return sInstance;
    }

    public boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback) {
        mCallbacks.put(requestCode, callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActivity.requestPermissions(permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = mCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onRequestPermissionsResult(permissions, grantResults);
        }
    }
}
