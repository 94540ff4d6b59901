/*
 * A single-method callback that carries a pay result code and its message.
 */
package com.calrovel.game.sdk.task;

/**
 * 支付结果回调：code 1 为支付成功，其它为未支付
 */
public interface PayPlatformCallBackListener {

    void callBack(int code, String msg);
}
