/*
 * Lazily creates one shared instance of the subclass. The method is synchronized, so concurrent
 * first calls get the same object, which then lives for the rest of the process.
 */
package com.calrovel.game.sdk.data.bean;

/**
 * 待安装的新版本（由 /init 的 newSdkVersion 填入，SDKActivity 5 读取）：UserInitRes.NewSdkVersionDTO 的进程内单例
 */
public class NewSdkVersionDTO extends UserInitRes.NewSdkVersionDTO {

    private static NewSdkVersionDTO sInstance;

    public static synchronized NewSdkVersionDTO defaultSDK() {
        if (sInstance == null) {
            sInstance = new NewSdkVersionDTO();
        }
        return sInstance;
    }
}
