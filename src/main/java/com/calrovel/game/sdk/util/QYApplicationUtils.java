/*
 * Keeps the Application passed to onCreate in a static field and uses it to set up resource
 * lookup, the channel plugin and the permission helper. getApplication returns null until onCreate
 * has run.
 */
package com.calrovel.game.sdk.util;

import android.app.Application;

import com.calrovel.game.sdk.autosdf.AutoSdkPlugin;
import com.calrovel.game.sdk.util.permissiondispatcher.CheckPermission;
import com.daldara.game.common.util.UtilResources;

/**
 * 在 Application.onCreate 中初始化 SDK
 */
public class QYApplicationUtils {

    private static Application sApplication;

    public static void onCreate(Application application) {
        sApplication = application;
        UtilResources.initResourcesContext(application);
        // 读取渠道插件配置，之后 getAutoPlatformSdk 才能取到渠道实现
        AutoSdkPlugin.getInstance().init(application);
        CheckPermission.instance(application);
    }

    public static Application getApplication() {
        return sApplication;
    }
}
