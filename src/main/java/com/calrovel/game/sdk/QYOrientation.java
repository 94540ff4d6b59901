package com.calrovel.game.sdk;

/**
 *  屏幕方向常量标识
 */

public class QYOrientation {

    /**
     * 横屏
     */
    public static final int LANDSCAPE = 0;

    /**
     * 竖屏
     */
    public static final int PORTRAIT = 1;

}
