/*
 * Stand-in for the Quick SDK's billing API (com.quicksdk.Payment), which QuickSdkImpl pays through. The Quick SDK
 * can't be had here: every payment ends unpaid, the player leaving the cashier (PayNotifier.onCancel), on the
 * main thread.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

    private static Payment instance;

    public static synchronized Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().payNotifier.onCancel(orderInfo.getCpOrderID());
            }
        });
    }
}
