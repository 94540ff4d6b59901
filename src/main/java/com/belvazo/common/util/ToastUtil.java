/*
 * Shows short toasts with Toast.makeText, one call per toast, keeping no state.
 */
package com.belvazo.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtil {

    public static void showToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // On the main thread the toast is shown at once. A worker thread without a Looper could
        // not create a Toast, so the call is posted instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
