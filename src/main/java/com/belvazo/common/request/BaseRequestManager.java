package com.belvazo.common.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SDKError;
import com.belvazo.common.util.VersionUtil;
import com.belvazo.msdk.config.ConfigManager;
import com.belvazo.msdk.config.SQAppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signed form POSTs to the SDK servers. A request runs off the main thread; its callback runs on
 * the main thread: onSuccess with the parsed {state,msg,data} envelope for every body the server
 * sends (callers check isSuccess), onFailure(NET_REQUEST_FAIL) when no body arrives.
 */
public class BaseRequestManager {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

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
        final Handler handler = new Handler(Looper.getMainLooper());
        LogUtil.i("request: " + url + " " + all);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String body = post(url, all);
                LogUtil.i("response: " + url + " " + body);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (body == null) {
                            callback.onFailure(SDKError.NET_REQUEST_FAIL.code, SDKError.NET_REQUEST_FAIL.message);
                        } else {
                            callback.onSuccess(handleBaseResponse(body));
                        }
                    }
                });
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
     * The response body, or null on a transport error or a non-2xx status.
     */
    private static String post(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                LogUtil.e("request failed: " + url + " HTTP " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("request failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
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
