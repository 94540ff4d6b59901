/*
 * Posts the form fields of AjaxParams to a URL through TwitterRestClient and turns the handler's
 * two answers into the AjaxCallBack's: on success the body bytes decoded as text, on failure the
 * throwable, the status code and the error's message.
 */
package com.belvazo.afinal;

import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.daldara.game.common.TwitterRestClient;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form POSTs through the SDK's TwitterRestClient; the callback runs on the main thread with the body as text.
 */
public class FinalHttp {

    public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
        TwitterRestClient.post(url, params.getParams(), new SdkAsyncHttpResponseHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                // The bytes are decoded as UTF-8 whatever charset the headers name. The cast is
                // unchecked, so T only works as String or a supertype such as Object.
                callBack.onSuccess((T) new String(responseBody, StandardCharsets.UTF_8));
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                // The status code becomes errorNo; String.valueOf turns a missing message into the
                // text "null" instead of passing null on.
                callBack.onFailure(error, statusCode, String.valueOf(error.getMessage()));
            }
        });
    }
}
