/*
 * Adds UI handling to the base handler. A failure is still logged through super and then shown as
 * a toast. onFinish hides the progress box that was shown through Utils.
 */
package com.calrovel.game.sdk.task;

import android.app.Activity;

import com.calrovel.game.sdk.util.Utils;

import java.util.Map;

/**
 * 配合 Utils.showProgress 使用：请求结束时关闭进度框，失败时提示
 */
public abstract class SdkAsyncHttpProgressBarResponseHandler extends SdkAsyncHttpResponseHandler {

    private final Activity mActivity;

    public SdkAsyncHttpProgressBarResponseHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        // No toast is shown once the activity is finishing, since it is going away.
        if (!mActivity.isFinishing()) {
            Utils.getInstance().toast(mActivity, "网络请求失败，请稍后重试");
        }
    }

    @Override
    public void onFinish() {
        Utils.getInstance().hideProgress();
    }
}
