/*
 * Runs one runtime-permission request on its own screen. start stores the caller's listener
 * statically and launches the screen with the permissions and rationale texts as extras. onCreate
 * then reports at once, shows a rationale dialog first, or asks the system directly.
 * finishWithResult reports to the listener once, closes the screen and then tells the static
 * finished-listener. Because both listeners are static, a second start before the first ends
 * replaces the first listener.
 */
package com.calrovel.game.sdk.activity.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrovel.game.sdk.util.permissiondispatcher.PermissionListener;

/**
 * 透明页面：申请一组运行时权限（需要时先显示说明），把结果告诉 PermissionListener，
 * 然后结束并通知 OnPermissionRequestFinishedListener 处理队列中的下一个申请。
 */
public class ActivityPermission extends Activity {

    public interface OnPermissionRequestFinishedListener {
        /**
         * This class ignores the return value. The listener receives the permissions of the
         * request that just ended, which may be null.
         */
        boolean onPermissionRequestFinishedAndCheckNext(String[] permissions);
    }

    /**
     * Matched in onRequestPermissionsResult, so answers to any other request code are ignored.
     */
    private static final int REQUEST_CODE = 0x51;

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_RATIONAL_MESSAGE = "rational_message";
    private static final String EXTRA_RATIONAL_BUTTON = "rational_button";

    /** 监听器不能放进 Intent，所以保存在静态变量中（同一时间只有一个申请） */
    private static PermissionListener sPermissionListener;
    private static OnPermissionRequestFinishedListener sOnPermissionRequestFinishedListener;

    private String[] mPermissions;
    /**
     * Guards finishWithResult so that both listeners fire at most once per screen.
     */
    private boolean mFinished;

    public static void setOnPermissionRequestFinishedListener(OnPermissionRequestFinishedListener listener) {
        sOnPermissionRequestFinishedListener = listener;
    }

    /** A denial ends the request with permissionDenied; no settings prompt is shown, so its texts are unused. */
    public static void start(Context context, String[] permissions, String rationalMessage, String rationalButton,
                             boolean needGotoSetting, String settingText, String deniedMessage, String deniedButton,
                             PermissionListener listener) {
        // Overwrites any listener still waiting from an earlier request.
        sPermissionListener = listener;
        Intent intent = new Intent(context, ActivityPermission.class);
        // Needed when the context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_RATIONAL_MESSAGE, rationalMessage);
        intent.putExtra(EXTRA_RATIONAL_BUTTON, rationalButton);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Below Android 6 permissions are granted at install, and an empty list has nothing to
        // ask, so both cases report granted without any prompt.
        if (mPermissions == null || mPermissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finishWithResult(true);
            return;
        }
        String rationalMessage = getIntent().getStringExtra(EXTRA_RATIONAL_MESSAGE);
        if (!TextUtils.isEmpty(rationalMessage) && shouldShowRationale()) {
            new AlertDialog.Builder(this)
                    .setMessage(rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(getIntent().getStringExtra(EXTRA_RATIONAL_BUTTON), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(mPermissions, REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            requestPermissions(mPermissions, REQUEST_CODE);
        }
    }

    private boolean shouldShowRationale() {
        for (String permission : mPermissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Starts false for an empty result array, as the system returns when a request is
        // interrupted. A single non-granted entry also makes the whole request denied: [GRANTED,
        // DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        finishWithResult(granted);
    }

    private void finishWithResult(boolean granted) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        // Taken and cleared first, so a later request cannot receive this result and the listener
        // is not kept after the screen ends.
        PermissionListener listener = sPermissionListener;
        sPermissionListener = null;
        if (listener != null) {
            if (granted) {
                listener.permissionGranted();
            } else {
                listener.permissionDenied();
            }
        }
        finish();
        // 可能立即启动队列中的下一个申请，所以放在最后
        if (sOnPermissionRequestFinishedListener != null) {
            sOnPermissionRequestFinishedListener.onPermissionRequestFinishedAndCheckNext(mPermissions);
        }
    }
}
