/*
 * Stand-in for the Alipay payment wrapper (the Alipay SDK and app can't be had here). Billing stand-in: every
 * payment it takes ends UNPAID, reported through the callback on the main thread; it never reports paid.
 */
package com.ralrotia.order.pay;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Apay {

    /** Alipay's answer for a payment that was not completed. */
    public static final int CODE_UNPAID = 6001;

    private static Apay instance;

    public interface AliCallback {
        void onSuccess();

        /** 8989: msg is a URL the page should load instead. */
        void onFailure(int code, String msg);
    }

    public static synchronized Apay getInstance() {
        if (instance == null) {
            instance = new Apay();
        }
        return instance;
    }

    /** Pays an app order string. */
    public void pay(Activity activity, String orderInfo, AliCallback callback) {
        Log.d("Apay", "pay(" + orderInfo + ") on " + activity);
        unpaid(callback);
    }

    /**
     * Takes an Alipay page address (an alipay.com host or the alipays: scheme) as a payment and answers true;
     * any other address is left to the web view (false).
     */
    public boolean interceptorWithUrl(Activity activity, String url, boolean showLoading, AliCallback callback) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost();
        if (!"alipays".equals(uri.getScheme()) && !host.equals("alipay.com") && !host.endsWith(".alipay.com")) {
            return false;
        }
        Log.d("Apay", "intercepted " + url + " on " + activity);
        unpaid(callback);
        return true;
    }

    private static void unpaid(final AliCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(CODE_UNPAID, "支付未完成");
                }
            }
        });
    }
}
