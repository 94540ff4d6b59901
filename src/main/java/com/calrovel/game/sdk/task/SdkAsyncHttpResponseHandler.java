/*
 * Base callback for TwitterRestClient requests. Subclasses must supply onSuccess. By default
 * onFailure only logs a warning with the status code and error, and onFinish does nothing.
 */
package com.calrovel.game.sdk.task;

import android.util.Log;

import com.calrovel.game.sdk.QYSdkManager;

import java.util.Map;

/**
 * TwitterRestClient 的回调（都在主线程）：2xx 应答时 onSuccess，其他状态码或网络异常时 onFailure（error 不为 null），
 * 最后总是 onFinish。
 */
public abstract class SdkAsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody);

    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
        Log.w(QYSdkManager.QiYuSdkTag, "请求失败 statusCode = " + statusCode, error);
    }

    public void onFinish() {
    }
}
