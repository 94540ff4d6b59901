package com.belvazo.common.track;

import com.belvazo.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects tracked actions; an action marked for immediate report sends the collected batch.
 */
public class SqTrackActionManager {

    private static SqTrackActionManager sInstance;
    private final List<String> mPending = new ArrayList<String>();

    public static synchronized SqTrackActionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SqTrackActionManager();
        }
        return sInstance;
    }

    public void trackAction(String action) {
        trackAction(action, false);
    }

    public synchronized void trackAction(String action, boolean reportNow) {
        mPending.add(action + "@" + System.currentTimeMillis());
        LogUtil.d("track: " + action);
        if (reportNow) {
            LogUtil.i("track report: " + mPending);
            mPending.clear();
        }
    }
}
