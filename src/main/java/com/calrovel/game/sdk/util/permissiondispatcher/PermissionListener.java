package com.calrovel.game.sdk.util.permissiondispatcher;

/**
 * 权限回调
 *
 */
public interface PermissionListener {


    /**
     * 获取到了权限
     */
    public void permissionGranted();

    /**
     * 无权限
     */
    public void permissionDenied();
}
