/*
 * Stand-in for the vendor's HTTP library (com.sdk.sq.net), which is outside code: a form POST handed on to the
 * SDK's own FinalHttp; the answer (the body of a 2xx reply, else the error) comes back on the main thread.
 */
package com.sdk.sq.net;

import android.content.Context;

import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;

import java.util.Map;

public class HttpUtil {

    private static HttpUtil instance;

    public static synchronized HttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, final HttpRequestCallBack callBack) {
        AjaxParams form = new AjaxParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.put(entry.getKey(), entry.getValue());
        }
        new FinalHttp().post(url, form, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onRequestSuccess(result);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callBack.onRequestError(String.valueOf(t));
            }
        });
    }
}
