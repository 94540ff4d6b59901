/*
 * Lazily created single instance with a connectivity check. getInstance is synchronized, so
 * concurrent first calls still create only one object.
 */
package com.daldara.game.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {

    private static CommonUtils sInstance;

    private CommonUtils() {
    }

    public static synchronized CommonUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CommonUtils();
        }
        return sInstance;
    }

    /**
     * @return 当前有已连接的网络时为 true
     */
    public boolean hasConnectedNetwork(Context context) {
        if (context == null) {
            return false;
        }
        // A null context, a missing ConnectivityManager or no active network all give false. It is
        // true only when the active network reports connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
