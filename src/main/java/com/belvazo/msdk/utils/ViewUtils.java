package com.belvazo.msdk.utils;

import android.content.Context;

import com.belvazo.common.util.ToastUtil;

/**
 * View helpers of the multi-SDK core.
 */
public class ViewUtils {

    public static void showToast(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }
}
