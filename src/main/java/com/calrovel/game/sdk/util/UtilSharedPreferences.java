/*
 * Keeps SDK settings in a private preferences file separate from the user records. Each call opens
 * it through the application context and writes asynchronously with apply.
 */
package com.calrovel.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的其它本地设置（闪屏图片地址）
 */
public class UtilSharedPreferences {

    private static final String PREFS_NAME = "qy_sdk_settings";

    private final SharedPreferences mPreferences;

    private UtilSharedPreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 每次读写都落在同一个 SharedPreferences 文件上，所以不缓存实例
     */
    public static UtilSharedPreferences getInstance(Context context) {
        return new UtilSharedPreferences(context);
    }

    public void setSplashPicUrl(boolean portrait, String url) {
        // The orientation flag picks one of two keys, so the portrait and landscape splash
        // addresses are kept side by side.
        mPreferences.edit().putString(portrait ? "splash_pic_url_p" : "splash_pic_url_h", url).apply();
    }
}
