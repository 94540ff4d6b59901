package com.belvazo.afinal.http;

/**
 * Answer of a FinalHttp request, on the main thread: the body, or the error with the HTTP status (0 when none came).
 */
public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
