/*
 * Stand-in for the Alipay app-payment wrapper (the Alipay SDK can't be had here). Billing stand-in: every
 * payment ends UNPAID, reported through the listener on the main thread; it never reports paid.
 */
package com.calrovel.game.sdk.task.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calrovel.game.sdk.task.PayPlatformCallBackListener;

public class Alipay {

    /** 未支付（PayPlatformCallBackListener 的 1 为已支付） */
    public static final int CODE_UNPAID = 0;

    private final Activity mActivity;

    public Alipay(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param payType 1 平台币，2 游戏充值
     */
    public void doAlipay(final String first, final String second, final String orderNum, final int payType,
                         final PayPlatformCallBackListener listener) {
        Log.d("Alipay", "doAlipay(" + first + ", " + second + ", " + orderNum + ", " + payType + ") on " + mActivity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.callBack(CODE_UNPAID, "支付未完成");
                }
            }
        });
    }
}
