/*
 * A screen whose creation hands the fixed PERMISSIONS list, a title text and QYSdkManager's
 * permissionListener to CheckApplyPermissionUtils.checkAndPermission. This class never calls
 * finish itself.
 */
package com.calrovel.game.sdk.activity.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.util.permissiondispatcher.CheckApplyPermissionUtils;

/**
 * 透明页面：申请 SDK 所需的运行时权限，结束后交给 QYSdkManager.permissionListener 继续初始化
 */
public class ActivityCheckApplyPermission extends Activity {

    /** SDK 申请的运行时权限（设备信息、更新包存储） */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permissionListener is read when the screen is created, so the manager has to set it
        // before this activity starts.
        CheckApplyPermissionUtils.checkAndPermission(this, PERMISSIONS, "权限申请",
                QYSdkManager.defaultSDK().permissionListener);
    }
}
