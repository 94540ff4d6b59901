package com.calrovel.game.sdk.platform;

public interface QYPlatformCallBackListener {
    /**
     * QYPlatformInit treats state 1 as success and ignores every other state.
     */
    void callBack(int state, String message, boolean isLiuLian);
}
