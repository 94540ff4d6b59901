package com.calrovel.game.sdk.platform;

public interface QYPlatformCallBackListener {
    /**
     * QYPlatformInit treats state 1 as success and, when init is delayed, state 2 as failure (103).
     */
    void callBack(int state, String message, boolean isLiuLian);
}
