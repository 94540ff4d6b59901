/*
 * Runs a permission check through the shared CheckPermission queue and turns its granted-or-denied
 * result into a single continue callback for the caller. The outcome is stored in UserCookies as a
 * granted flag and a denied flag. Any showing floatingDialog is dismissed before the caller is
 * resumed. A settings listener and an intent builder let a floating dialog send the user to this
 * app's system detail page.
 */
package com.calrovel.game.sdk.util.permissiondispatcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.widget.floating.FloatingDialog;

/**
 * 检测权限并申请权限
 *
 */

public class CheckApplyPermissionUtils {
    /**
     * Shared by every call, and dismissed on either result when it is non-null.
     */
    private static FloatingDialog floatingDialog;

    public static interface PermissionListener {
        public void onPermissionGranted(Activity activity);

        public void onPermissionDialog(Dialog myCustomDialog, Activity activity);
    }

    /**
     * Returns at once, and the caller hears back later through listener, which must be non-null
     * because both result paths call it without a check.
     */
    public static void checkAndPermission(final Activity activity,
                                          String[] permissions, final String title,
                                          final PermissionListener listener) {
        PermissionItem permissionItem = new PermissionItem(permissions);
        CheckPermission.instance(activity).check(permissionItem, new com.calrovel.game.sdk.util.permissiondispatcher.PermissionListener() {
            @Override
            public void permissionGranted() {
                Log.d("权限情况", "permissionGranted:同意 ");
                // Granted writes true then false and denied writes false then true, so after
                // either result the two stored flags hold opposite values.
                UserCookies.getInstance(activity).savapermissioninfo(true);
                UserCookies.getInstance(activity).savadeniedpermission(false);
                Log.d("checkAndPermission", "获取到权限时执行正常业务逻辑--onPermissionGranted()");
                if (floatingDialog!=null)
                {
                    floatingDialog.dismiss();
                }
                listener.onPermissionGranted(activity);
            }


            @Override
            public void permissionDenied() {
                Log.d("权限情况", "permissionDenied:被拒绝 ");
                UserCookies.getInstance(activity).savadeniedpermission(true);
                UserCookies.getInstance(activity).savapermissioninfo(false);
                if (floatingDialog!=null)
                {
                    floatingDialog.dismiss();
                }
                // 被拒绝时同样继续执行后续流程
                listener.onPermissionGranted(activity);
            }
        });
    }

    static class SettingsDialogListener implements FloatingDialog.OnFloatingDialogListener {

        final Activity activity;

        SettingsDialogListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void floatingSettingType(int type) {
            // Only type 2 acts, by opening the app's detail settings page; any other type is
            // ignored.
            switch (type) {
                case 2:
                    activity.startActivity(getAppDetailSettingIntent(activity));
                    break;
            }
        }
    }


    /**
     * 跳转到系统设置界面。
     */
    private static Intent getAppDetailSettingIntent(Context context) {
        // The new-task flag lets this intent be started from any context, not just an activity.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up use the standard details action with a package: URI, and API 8 and below
        // use the settings component with the package name as an extra, so every version matches
        // one of the two branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }
}
