/*
 * Stand-in for the Quick SDK's entry point (com.quicksdk.Sdk), which QuickSdkImpl initialises and relays the
 * activity lifecycle to. The Quick SDK can't be had here. init answers through the InitNotifier (success when the
 * product code and key are given), the lifecycle calls are kept in order, and exit shows the channel's exit dialog
 * that answers through the ExitNotifier. Answers come on the main thread.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Sdk {

    private static Sdk instance;

    /** The activity lifecycle calls relayed to the SDK ("onPause", ...), oldest first. */
    public final List<String> lifecycle = new ArrayList<>();

    public static synchronized Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    public void init(Activity activity, final String productCode, final String productKey) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QuickSDK sdk = QuickSDK.getInstance();
                if (sdk.initNotifier == null) {
                    return;
                }
                if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
                    sdk.initNotifier.onFailed("productCode 或 productKey 为空", "");
                } else {
                    sdk.initNotifier.onSuccess();
                }
            }
        });
    }

    public void exit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuickSDK.getInstance().exitNotifier.onSuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuickSDK.getInstance().exitNotifier.onFailed("取消退出", "");
                    }
                })
                .show();
    }

    public void onCreate(Activity activity) {
        lifecycle.add("onCreate");
    }

    public void onNewIntent(Intent intent) {
        lifecycle.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycle.add("onActivityResult");
    }

    public void onStart(Activity activity) {
        lifecycle.add("onStart");
    }

    public void onRestart(Activity activity) {
        lifecycle.add("onRestart");
    }

    public void onResume(Activity activity) {
        lifecycle.add("onResume");
    }

    public void onPause(Activity activity) {
        lifecycle.add("onPause");
    }

    public void onStop(Activity activity) {
        lifecycle.add("onStop");
    }

    public void onDestroy(Activity activity) {
        lifecycle.add("onDestroy");
    }
}
