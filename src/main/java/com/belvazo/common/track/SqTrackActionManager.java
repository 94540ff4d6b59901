package com.belvazo.common.track;

import com.belvazo.common.util.LogUtil;

/**
 * Tracked actions, written to the log (the SDK has no tracking server to send them to).
 */
public class SqTrackActionManager {

    private static SqTrackActionManager sInstance;

    public static synchronized SqTrackActionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SqTrackActionManager();
        }
        return sInstance;
    }

    public void trackAction(String action) {
        trackAction(action, false);
    }

    public void trackAction(String action, boolean reportNow) {
        LogUtil.d("track: " + action + (reportNow ? " (report now)" : ""));
    }
}
