package com.belvazo.msdk.config;

import android.content.Context;

/**
 * State of the multi-SDK layer: the scut code from the SDK config.
 */
public class MultiSdkManager {

    private static MultiSdkManager sInstance;
    private String scut = "";

    public static synchronized MultiSdkManager getInstance() {
        if (sInstance == null) {
            sInstance = new MultiSdkManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        scut = ConfigManager.getInstance(context).getSQAppConfig().getScut();
    }

    public boolean isScut3() {
        return "3".equals(scut);
    }
}
