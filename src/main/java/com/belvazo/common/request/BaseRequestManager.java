package com.belvazo.common.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SDKError;
import com.belvazo.common.util.VersionUtil;
import com.belvazo.msdk.config.ConfigManager;
import com.belvazo.msdk.config.SQAppConfig;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signed form POSTs to the SDK servers. A request runs off the main thread; its callback runs on
 * the main thread: onSuccess with the parsed {state,msg,data} envelope for every body the server
 * sends (callers check isSuccess), onFailure(NET_REQUEST_FAIL) when no body arrives.
 */
public class BaseRequestManager {

    protected Context mContext;

    public interface BaseRequestCallback {
        void onSuccess(BaseResponseBean responseBean);

        void onFailure(int state, String msg);
    }

    public BaseRequestManager(Context context) {
        this.mContext = context;
    }

    /**
     * The parameters every request carries: pid, gid, refer, dev, version, sversion, time, os.
     */
    public static HashMap<String, String> getCommonParams(Context context) {
        SQAppConfig config = ConfigManager.getInstance(context).getSQAppConfig();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pid", config.getPartner());
        params.put("gid", config.getGameid());
        params.put("refer", config.getRefer());
        params.put("dev", getDevId(context));
        params.put("version", getVersionCode(context));
        params.put("sversion", VersionUtil.SDK_VERSION);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("os", "android");
        return params;
    }

    /**
     * MD5 (lowercase hex) of the keys in ascending order as key=value with no separator, followed
     * by the app key. "sign" itself is not signed.
     */
    public static String getSignature(Map<String, String> params, Context context) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        builder.append(ConfigManager.getInstance(context).getSQAppConfig().getAppkey());
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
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

    /**
     * ANDROID_ID, or a random id kept in the SDK's preferences when there is none.
     */
    private static String getDevId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("bz_sdk_device", Context.MODE_PRIVATE);
        id = sp.getString("dev", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("dev", id).apply();
        }
        return id;
    }

    private static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
