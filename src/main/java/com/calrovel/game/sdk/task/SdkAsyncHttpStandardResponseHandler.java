package com.calrovel.game.sdk.task;

/**
 * 标准请求回调，与 SdkAsyncHttpResponseHandler 相同
 */
public abstract class SdkAsyncHttpStandardResponseHandler extends SdkAsyncHttpResponseHandler {
}
