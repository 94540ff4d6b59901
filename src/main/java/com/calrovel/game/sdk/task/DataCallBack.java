package com.calrovel.game.sdk.task;

/**
 * 异步请求结果回调：onSuccess 或 onError，之后 onFinish
 */
public interface DataCallBack<T> {

    void onSuccess(T data);

    void onError(String msg);

    void onFinish();
}
