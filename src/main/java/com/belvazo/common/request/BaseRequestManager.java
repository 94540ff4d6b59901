package com.belvazo.common.request;

import android.content.Context;

import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SDKError;
import com.belvazo.common.util.VersionUtil;
import com.belvazo.msdk.share.manager.ShareRequestManager;
import com.belvazo.msdk.share.manager.ShareRequestManager.BaseResponseBean;
import com.ralrotia.utils.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signed form POSTs to the SDK servers. A request runs off the main thread; its callback runs on
 * the main thread: onSuccess with the parsed {state,msg,data} envelope for every body the server
 * sends (callers check isSuccess), onFailure(NET_REQUEST_FAIL) when no body arrives.
 */
public class BaseRequestManager {

    protected Context mContext;

    /** The share client's callback, under the name the account and order clients use. */
    public interface BaseRequestCallback extends ShareRequestManager.BaseRequestCallback {
    }

    public BaseRequestManager(Context context) {
        this.mContext = context;
    }

    /**
     * The parameters every request carries: pid, gid, refer, dev, version, sversion, time, os.
     */
    public static HashMap<String, String> getCommonParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pid", Util.getPaternerID(context));
        params.put("gid", Util.getGameID(context));
        params.put("refer", Util.getRefer(context));
        params.put("dev", Util.getDevid(context));
        params.put("version", String.valueOf(Util.getVersionCode(context)));
        params.put("sversion", VersionUtil.SDK_VERSION);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("os", "android");
        return params;
    }

    /**
     * The share client's signature (keys in ascending order as key=value, then the app key, MD5), with a null
     * value signed as the empty text it is sent as. "sign" itself is not signed.
     */
    public static String getSignature(Map<String, String> params, Context context) {
        HashMap<String, String> signed = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                signed.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        try {
            return ShareRequestManager.getSignature(signed, context);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the common parameters the caller did not set, signs, and posts.
     */
    public void sendRequest(final String url, Map<String, String> params, final BaseRequestCallback callback) {
        final HashMap<String, String> all = getCommonParams(mContext);
        all.putAll(params);
        all.put("sign", getSignature(all, mContext));
        LogUtil.i("request: " + url + " " + all);
        AjaxParams form = new AjaxParams();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            form.put(entry.getKey(), entry.getValue());
        }
        new FinalHttp().post(url, form, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                LogUtil.i("response: " + url + " " + body);
                callback.onSuccess(handleBaseResponse(body));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                LogUtil.e("request failed: " + url + " " + t);
                callback.onFailure(SDKError.NET_REQUEST_FAIL.code, SDKError.NET_REQUEST_FAIL.message);
            }
        });
    }

    /**
     * A body that is not the envelope gives state NET_DATA_PARSE_ERROR.
     */
    protected static BaseResponseBean handleBaseResponse(String response) {
        BaseResponseBean bean = new BaseResponseBean();
        try {
            JSONObject json = new JSONObject(response);
            bean.setState(json.getInt("state"));
            bean.setMsg(json.optString("msg", ""));
            bean.setData(json.optString("data", ""));
        } catch (JSONException e) {
            LogUtil.e("response not parsed: " + e);
            bean.setState(SDKError.NET_DATA_PARSE_ERROR.code);
            bean.setMsg(SDKError.NET_DATA_PARSE_ERROR.message);
        }
        return bean;
    }
}
