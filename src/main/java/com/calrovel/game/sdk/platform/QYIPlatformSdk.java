/*
 * Defines what a platform adapter must provide: configuration queries, init, login, payment, role
 * reporting, float view, exit and logout. QYPlatformInit calls isDelayInit and isSkipSplash once
 * with the application context, then calls initPlatformSdk.
 */
package com.calrovel.game.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.daldara.game.sdk.SDKCallBackListener;

public interface QYIPlatformSdk {
    boolean isDelayInit(Context applicationContext);

    boolean isSkipSplash(Context applicationContext);

    /**
     * Returns the QYIPlatformSdkLifecycle whose methods receive Activity events.
     */
    QYIPlatformSdkLifecycle getLifecycle();

    /**
     * Must report through callBackListener. QYPlatformInit acts only on state 1 or 2, and only
     * when init is delayed.
     */
    void initPlatformSdk(Activity activity, QYSdkSetting daldaraSdkSetting, QYPlatformCallBackListener callBackListener);

    void loginPlatformSdk(Activity activity, QYSdkSetting daldaraSdkSetting, QYPlatformCallBackListener callBackListener);

    void logout();

    boolean showRealNamePopup(Activity activity, SDKCallBackListener listener);

    void setOnLogoutListener(SDKCallBackListener listener);

    void showFloatView(Activity activity);

    void closeFloatView(Activity activity);

    void payPlatformSdk(Activity activity, QYPayData payData, QYSdkSetting daldaraSdkSetting, QYPlatformCallBackListener callBackListener);

    void commitGameRole(QYGameRoleInfo boranGameRoleInfo);

    void onLiuLianInitComplete(Activity activity, QYSdkSetting daldaraSdkSetting);

    String getPayWayCode(Activity activity);

    boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener);

    String getPlatformName(Activity activity);
}
