/*
 * Uploads a game role's server, role and account details to the role endpoint and reports the
 * outcome to an SDKCallBackListener. A connectivity check comes first. The fields are then posted
 * through the shared params builder, and the reply is mapped to a success or failure status code.
 * The singleton keeps the first Context it receives in a static field, and later calls use that
 * one.
 */
package com.calrovel.game.sdk.task.liulian;

import android.content.Context;
import android.util.Log;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.CommonUtils;
import com.daldara.game.sdk.SDKCallBackListener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传游戏角色信息
 *
 */
public class UpdateGameRoleTask {

    private UpdateGameRoleTask(Context context) {
        mContext = context;
    }

    private static Context mContext;
    private static UpdateGameRoleTask instance;

    public static synchronized UpdateGameRoleTask getInstance(Context context) {
        // Only the first call stores its context, because once the instance exists a later context
        // is ignored.
        if (null == instance) {
            instance = new UpdateGameRoleTask(context);
        }
        return instance;
    }

    public void updateGameRole(final SDKCallBackListener listener, QYGameRoleInfo info) {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 ->上传角色信息 updateGameRole()");
        // When offline, the listener gets a failure at once and nothing is sent; with a null
        // listener the method just returns.
        if (!CommonUtils.getInstance().hasConnectedNetwork(mContext)) {
            if (null != listener) {
                listener.callBack(QYSDKStatusCode.GAME_ROLE_FAIL, "网络连接异常");
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("serverId", info.getServerId());
        params.put("serverName", info.getServerName());
        params.put("roleId", info.getRoleId());
        params.put("roleName", info.getRoleName());
        params.put("roleLevel", info.getRoleLevel());
        params.put("fightingCapacity", info.getFightingCapacity());
        params.put("partyName", info.getPartyName());
        params.put("reincarnation", info.getReincarnation());
        // The balance, upload type and VIP values pass through String.valueOf so they fit the
        // String-valued map.
        params.put("balance", String.valueOf(info.getBalance()));
        params.put("uploadType", String.valueOf(info.getUploadType()));
        params.put("roleVip", String.valueOf(info.getRoleVip()));
        // What gets posted is the map that fetchParams returns for these fields, not the local map
        // itself.
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/game/role"), new NewFetchSdkUrlParams(mContext).fetchParams(params), new SdkAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                String resultData = new String(responseBody);
                Log.d(QYSdkManager.QiYuSdkTag, "上传角色信息JSON结果 -> " + resultData);

                // The body is logged before this check, so the reply appears in the log even when
                // there is no listener.
                if (null == listener) {
                    return;
                }

                // A 200 reply whose decoded status is 1 is a success, and any other status passes
                // on the server's msg. A body that does not decode gives message (1), and a
                // non-200 code gives message (2). For example, {"status":0,"msg":"x"} calls back
                // GAME_ROLE_FAIL with "x".
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    Map<String, Object> dataMap = new JsonObjectCoder().decode(resultData, null);
                    if (dataMap != null) {
                        int status = Integer.parseInt(dataMap.get("status").toString());
                        if (status == 1) {
                            listener.callBack(QYSDKStatusCode.GAME_ROLE_SUCCESS, "玩家角色录入成功");
                        } else {
                            listener.callBack(QYSDKStatusCode.GAME_ROLE_FAIL, dataMap.get("msg").toString());
                        }
                    } else {
                        listener.callBack(QYSDKStatusCode.GAME_ROLE_FAIL, "服务器异常，请联系游戏SDK技术(1)");
                    }
                } else {
                    listener.callBack(QYSDKStatusCode.GAME_ROLE_FAIL, "服务器异常，请联系游戏SDK技术(2)");
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                // The base handler runs first, then the error is logged and the listener gets a
                // fixed failure message.
                super.onFailure(statusCode, headers, responseBody, error);
                Log.d(QYSdkManager.QiYuSdkTag, "上传角色信息失败 -> " + error.getMessage());
                if (null != listener) {
                    listener.callBack(QYSDKStatusCode.GAME_ROLE_FAIL, "上传角色信息失败");
                }
            }
        });
    }

}
