/*
 * Hooks matching the Android Activity lifecycle, new intents, activity results, back presses and
 * permission results. Each one receives the Activity, so an implementation reached through
 * QYIPlatformSdk.getLifecycle can act on it.
 */
package com.calrovel.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

public interface QYIPlatformSdkLifecycle {
    void onCreate(Activity activity, Intent intent);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
