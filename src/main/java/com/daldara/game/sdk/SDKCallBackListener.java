/*
 * Single callback through which the SDK hands the game a status code and message.
 */
package com.daldara.game.sdk;

/**
 * 游戏SDK回调（状态码见 QYSDKStatusCode）
 */
public interface SDKCallBackListener {

    void callBack(int code, String msg);
}
