/*
 * Application subclass for the channel build that runs the ApiApplication startup and then writes
 * one debug log line.
 */
package com.calrovel.game.sdk.platform.huanjuyou;

import android.util.Log;

import com.yu.sdkapi.ApiApplication;

/**
 * 渠道的 Application
 */
public class ChannelApplication extends ApiApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("欢聚游SDK","欢聚游SDK游戏的application");
    }
}
