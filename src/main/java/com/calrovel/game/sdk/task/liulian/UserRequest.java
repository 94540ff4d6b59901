/*
 * Verifies a login token with the server. getUserId posts appId, token and a sign made by getMD5
 * from appId, appKey and token joined in that order, then passes the decoded JSON map to a
 * DataCallBack. getMD5 returns the lowercase hex MD5 digest of a UTF-8 string. Unlike the other
 * requests here, these parameters are posted as given and do not go through the shared params
 * builder.
 */
package com.calrovel.game.sdk.task.liulian;

import android.content.Context;
import android.util.Log;

import com.calrovel.game.sdk.task.DataCallBack;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 留恋 -> 页游各种任务请求
 * -> 登陆请求
 */
public class UserRequest {

    private UserRequest(Context context) {
        mContext = context;
    }

    //上下文对象
    private static Context mContext;
    //单例对象
    private static UserRequest instance;

    /**
     * 单例模式获取对象
     */
    public static synchronized UserRequest getInstance(Context context) {
        if (null == instance) {
            instance = new UserRequest(context);
        }
        return instance;
    }

    public void getUserId(String appId, String appKey, String token, DataCallBack<Map<String, Object>> dataCallBack) {
        // When offline, only onError is called and onFinish is not, because no request starts.
        if (!CommonUtils.getInstance().hasConnectedNetwork(mContext)) {
            if (null != dataCallBack) {//没有网络
                dataCallBack.onError("网络连接异常");
            }
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);
        params.put("token", token);
        // The appKey goes only into the digest and is never sent itself. For example, appId "a",
        // appKey "k" and token "t" are signed as the MD5 of "akt".
        params.put("sign", getMD5(appId + appKey + token));
        // Only the keys are logged, so the token and sign values do not appear in the log.
        for (Map.Entry<String, String> item : params.entrySet()) {
            Log.d("UserRequest", item.getKey());
        }
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/game/verify/login"), params, new SdkAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                Map<String, Object> dataMap = new JsonObjectCoder().decode(new String(responseBody), null);
                // Any 200 reply that decodes is passed on whole, and its status field is not
                // checked here.
                if (statusCode == HttpURLConnection.HTTP_OK && dataMap != null) {
                    dataCallBack.onSuccess(dataMap);
                } else {
                    dataCallBack.onError("登录失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                dataCallBack.onError("登录失败" + error.getMessage());
            }

            @Override
            public void onFinish() {
                dataCallBack.onFinish();
            }
        });
    }

    /**
     * Either checked exception is wrapped in a RuntimeException, so callers need no try block.
     */
    public static String getMD5(String info) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();

            StringBuilder strBuf = new StringBuilder();
            for (int i = 0; i < encryption.length; i++) {
                // A byte below 0x10 gives one hex digit, so a zero is added in front to keep two
                // digits per byte. For example, 0x0a becomes "0a", and the 16-byte digest always
                // becomes 32 characters.
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }

            return strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
    }
}
