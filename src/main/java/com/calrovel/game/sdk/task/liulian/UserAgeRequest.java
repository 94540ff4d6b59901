/*
 * Reports the player's age type to the server and reads it back, both as posts through the shared
 * params builder. updateIsAdult turns the reply's status into a success or error code for an
 * SDKCallBackListener. checkAge turns the reply into an integer age type for a DataCallBack and
 * forwards the end of the request as onFinish. Both methods check connectivity first and return
 * early when offline. The singleton keeps the first Context it is given.
 */
package com.calrovel.game.sdk.task.liulian;

import android.content.Context;
import android.util.Log;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.task.DataCallBack;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.CommonUtils;
import com.daldara.game.sdk.SDKCallBackListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 留恋 -> 玩家年龄信息上报与查询
 *
 */
public class UserAgeRequest {

    private UserAgeRequest(Context context) {
        mContext = context;
    }

    //上下文对象
    private static Context mContext;
    //单例对象
    private static UserAgeRequest instance;

    /**
     * 单例模式获取对象
     */
    public static synchronized UserAgeRequest getInstance(Context context) {
        if (null == instance) {
            // Later calls reuse this instance and its stored context, whatever context they pass.
            instance = new UserAgeRequest(context);
        }
        return instance;
    }

    /**
     * 玩家年龄上报
     */
    public void updateIsAdult(String ageType, final SDKCallBackListener listener) {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 玩家年龄上报 updateIsAdult()");
        if (!CommonUtils.getInstance().hasConnectedNetwork(mContext)) {
            if (null != listener) {//没有网络
                listener.callBack(QYSDKStatusCode.ADULT_CERTIFICATION_ERROR, "网络连接异常");
            }
            return;
        }

        // A LinkedHashMap keeps the entries in insertion order for the builder that reads them.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ageType", ageType);
        Map<String, String> resParams = new NewFetchSdkUrlParams(mContext).fetchParams(params);
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/send/age_type"), resParams, new SdkAsyncHttpStandardResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                String resultData = new String(responseBody);
                Log.d(QYSdkManager.QiYuSdkTag, "玩家年龄上报JSON结果 -> " + resultData);
                // Without a listener the reply is only logged.
                if (null == listener) {
                    return;
                }
                Map<String, Object> dataMap = new JsonObjectCoder().decode(resultData, null);
                // Success needs the status to print as exactly "1". The server's msg is appended
                // to both the success and the error text.
                if ("1".equals(dataMap.get("status").toString())) {
                    listener.callBack(QYSDKStatusCode.ADULT_CERTIFICATION_SUCCESS, "年龄上报成功!--" + dataMap.get("msg").toString());
                } else {
                    listener.callBack(QYSDKStatusCode.ADULT_CERTIFICATION_ERROR, "年龄信息上报失败--" + dataMap.get("msg").toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                Log.d(QYSdkManager.QiYuSdkTag, "玩家年龄上报失败 -> " + error.getMessage());
                if (null != listener) {
                    listener.callBack(QYSDKStatusCode.ADULT_CERTIFICATION_ERROR, "年龄信息上报失败，请重试(2)...");
                }
            }

            // This onFinish is empty, so updateIsAdult gives its listener no separate finish
            // signal.
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 获取玩家年龄信息
     */
    public void checkAge(DataCallBack<Integer> dataCallBack) {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 获取年龄信息 updateIsAdult()");
        if (!CommonUtils.getInstance().hasConnectedNetwork(mContext)) {
            if (null != dataCallBack) {//没有网络
                dataCallBack.onError("网络连接异常");
            }
            return;
        }
        //params添加公共参数
        Map<String, String> params = new NewFetchSdkUrlParams(mContext).fetchParams(null);
        // No request-specific fields are sent, only what fetchParams returns when given null.
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/check/age_type"), params, new SdkAsyncHttpStandardResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                String resultData = new String(responseBody);
                Log.d(QYSdkManager.QiYuSdkTag, "获取年龄信息JSON结果 -> " + resultData);
                Map<String, Object> dataMap = new JsonObjectCoder().decode(resultData, null);
                if ("1".equals(dataMap.get("status").toString())) {
                    // A missing ageType gives 0. For example, {"status":1,"ageType":2} yields 2
                    // and {"status":1} yields 0.
                    int ageType = dataMap.get("ageType") != null ? Integer.parseInt(dataMap.get("ageType").toString()) : 0;
                    dataCallBack.onSuccess(ageType);
                } else {
                    dataCallBack.onError("获取年龄信息失败--" + dataMap.get("msg").toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                Log.d(QYSdkManager.QiYuSdkTag, "获取年龄信息失败 -> " + error.getMessage());
                dataCallBack.onError("获取年龄信息失败，请重试(2)...");
            }

            @Override
            public void onFinish() {
                // This forwards the end of the request to the callback, so the caller sees the
                // finish after its success or error.
                dataCallBack.onFinish();
            }
        });
    }
}
