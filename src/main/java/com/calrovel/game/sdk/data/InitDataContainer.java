/*
 * Holds the SDK's init-response values in one lazily created instance. initData copies six strings
 * out of a UserInitRes and sets the success flag, and the getters read those values back. initData
 * writes nothing unless isSDKInvoke finds that the class calling it starts with the SDK package
 * prefix. After a rejected call, every getter keeps returning null and isInitSuc stays false.
 */
package com.calrovel.game.sdk.data;

import android.text.TextUtils;

import com.calrovel.game.sdk.data.bean.UserInitRes;

public class InitDataContainer {

    /**
     * Only a successful initData sets this to true, and no shown code sets it back to false.
     */
    private boolean isInitSuc = false;

    private static InitDataContainer mInstance;

    private String forgotPwdUrl;

    private String loginFbTips;

    private String bulletinUrl;

    private String sdkTitle;

    private String userClauseUrl;

    private String simulatorRegister;

    private InitDataContainer() {
    }

    public static InitDataContainer getInstance() {
        // The outer check skips locking once the instance exists. The inner check, taken under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (InitDataContainer.class) {
                if (mInstance == null) {
                    mInstance = new InitDataContainer();
                }
            }
        }
        return mInstance;
    }

    public void initData(UserInitRes data) {
        // If the caller is outside the SDK package, the method returns without touching any field.
        if (!isSDKInvoke()) {
            return;
        }
        // The flag is raised before the fields are copied, so a reader on another thread can
        // briefly see true while the strings are still null.
        isInitSuc = true;
        forgotPwdUrl = data.getForgotPwdUrl();
        loginFbTips = data.getLoginFbTips();
        bulletinUrl = data.getBulletinUrl();
        sdkTitle = data.getSdkTitle();
        userClauseUrl = data.getUserClauseUrl();
        simulatorRegister = data.getSimulatorRegister();
    }

    public boolean isInitSuc() {
        return isInitSuc;
    }

    /**
     * Uses a forced exception's stack trace to check whether the caller belongs to the SDK package.
     */
    public static boolean isSDKInvoke() {
        StackTraceElement stackTraceElement[] = null;
        try {
            // Writing index 4 of a two-element array always throws, so the catch block always runs
            // and captures the current stack.
            int i[] = new int[2];
            i[4] = 1;
        } catch (ArrayIndexOutOfBoundsException e) {
            stackTraceElement = e.getStackTrace();
        }
        if (stackTraceElement != null && stackTraceElement.length >= 3) {
            // Frame 0 is this method and frame 1 is initData, so frame 2 is the class that called
            // initData.
            String className = stackTraceElement[2].getClassName();
            return TextUtils.isEmpty(className) || className.startsWith("com.calrovel.game.sdk");
        }
        // If there is no trace, or it has fewer than three frames, the call is allowed.
        return true;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public String getUserClauseUrl() {
        return userClauseUrl;
    }


    public String getSimulatorRegister() {
        return simulatorRegister;
    }
}
