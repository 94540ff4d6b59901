/*
 * Stand-in for the HuanJuYou channel SDK's settings bean (com.daldara.game.sdk.DaldaRaSdkSetting), which
 * HuanJuYouSdkImpl fills before it calls SdkManager.initSDK. The channel SDK can't be had here.
 */
package com.daldara.game.sdk;

public class DaldaRaSdkSetting {

    private String appid;
    private String appkey;
    private boolean DEBUG;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }
}
