/*
 * Keeps a static list of live activities so finishAllActivities can close them. track must be
 * called first. It registers lifecycle callbacks once per Application, after which each creation
 * adds an entry and each destruction removes one. The activity passed to track is added directly,
 * since it was created before the callbacks existed.
 */
package com.daldara.game.sdk.platform.quick.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的 Activity（从渠道初始化的 Activity 起），退出游戏时全部关闭
 */
public class AppUtils {

    private static final List<Activity> sActivities = new ArrayList<>();
    private static Application sApplication;

    private static final Application.ActivityLifecycleCallbacks sCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sActivities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            sActivities.remove(activity);
        }
    };

    /**
     * 开始记录：记下当前 Activity，并监听之后创建和销毁的 Activity
     */
    public static void track(Activity activity) {
        Application application = activity.getApplication();
        // Registering only when the Application changes keeps the callbacks from being added
        // twice. clear drops activities recorded for an earlier Application.
        if (sApplication != application) {
            sApplication = application;
            sActivities.clear();
            application.registerActivityLifecycleCallbacks(sCallbacks);
        }
        // The contains check keeps repeated track calls for the same activity from adding it
        // twice.
        if (!sActivities.contains(activity)) {
            sActivities.add(activity);
        }
    }

    /**
     * 关闭所有记录中的 Activity
     */
    public static void finishAllActivities() {
        // A copy is iterated so removals by onActivityDestroyed cannot disturb the loop. Entries
        // leave the list only when their destroy callback arrives.
        for (Activity activity : new ArrayList<>(sActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
