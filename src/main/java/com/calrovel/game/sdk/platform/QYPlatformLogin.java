/*
 * Starts a login and reports the outcome through the listener given at construction. If a channel
 * SDK is present and the lock status is 2, the channel logs in first. Its message yields a channel
 * user id and age, which are posted to /login/channel. A good answer is stored in
 * LoginDataContainer and run through LoginComplete before LOGIN_SUCCESS reaches the game.
 * Otherwise the SDK activity opens at position 1, and this class reports nothing itself.
 */
package com.calrovel.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.data.bean.ChannelUser;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.calrovel.game.sdk.task.liulian.LoginComplete;
import com.calrovel.game.sdk.task.liulian.LoginData;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.sdk.SDKCallBackListener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录：渠道登录锁定（loginMode 2）且有渠道实现时走渠道登录，再用渠道用户换取 SDK 登录；
 * 否则打开 SDK 的登录界面（SDKActivity 1）。
 */
public class QYPlatformLogin {

    private final Activity mActivity;
    private final QYSdkSetting mSetting;
    private final QYIPlatformSdk mPlatformSdk;
    private final SDKCallBackListener mLoginListener;

    public QYPlatformLogin(Activity activity, QYSdkSetting setting, QYIPlatformSdk platformSdk, SDKCallBackListener loginListener) {
        mActivity = activity;
        mSetting = setting;
        mPlatformSdk = platformSdk;
        mLoginListener = loginListener;
    }

    public void platformLogin() {
        // Both conditions are needed; a null channel SDK or any other lock status falls through to
        // the SDK login screen.
        if (mPlatformSdk != null && mSetting.getLockLoginChannelStatus() == 2) {
            mPlatformSdk.loginPlatformSdk(mActivity, mSetting, new QYPlatformCallBackListener() {
                @Override
                public void callBack(int state, String message, boolean isLiuLian) {
                    // State 3 means the channel login succeeded, 4 cancelled and 5 failed. Any
                    // other state is dropped without calling the game's listener.
                    switch (state) {
                        case 3:
                            channelLogin(message);
                            break;
                        case 4:
                            mLoginListener.callBack(QYSDKStatusCode.LOGIN_CANCEL, message);
                            break;
                        case 5:
                            mLoginListener.callBack(QYSDKStatusCode.LOGIN_ERROR, message);
                            break;
                        default:
                            break;
                    }
                }
            });
            // Returns here so that the SDK login screen is not opened as well.
            return;
        }
        Intent intent = new Intent(mActivity, SDKActivity.class);
        intent.putExtra("KEY_POSITION", 1);
        intent.putExtra("KEY_IS_NOT_AUTO_LOGIN", false);
        mActivity.startActivity(intent);
    }

    /**
     * 渠道登录成功（msg 为 {"channel_user_id":..,"channel_user_age":..}）后向 SDK 服务器换取登录信息
     */
    private void channelLogin(String message) {
        Map<String, Object> channelMap = new JsonObjectCoder().decode(message, null);
        // A message that does not decode, or that lacks channel_user_id, fails here before any
        // network request is made.
        if (channelMap == null || channelMap.get("channel_user_id") == null) {
            mLoginListener.callBack(QYSDKStatusCode.LOGIN_ERROR, "渠道登录信息错误");
            return;
        }
        ChannelUser channelUser = new ChannelUser();
        channelUser.setChannel_user_id(channelMap.get("channel_user_id").toString());
        try {
            // A missing age becomes the text "null", which does not parse, so the age falls back
            // to 0. Non-integer text such as "18.5" falls back to 0 too.
            channelUser.setChannel_user_age(Integer.parseInt(String.valueOf(channelMap.get("channel_user_age"))));
        } catch (NumberFormatException e) {
            channelUser.setChannel_user_age(0);
        }
        // The age is stored before the request, so it stays set even if the server login fails
        // later.
        LoginDataContainer.getInstance().setChannelAge(channelUser.getChannel_user_age());

        Map<String, String> params = new HashMap<>();
        params.put("channel_user_id", channelUser.getChannel_user_id());
        params.put("channel_user_age", String.valueOf(channelUser.getChannel_user_age()));
        // Closed by the handler's onFinish.
        Utils.getInstance().showProgress(mActivity, "正在登录");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/login/channel"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(params),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String json = new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "渠道登录JSON结果 -> " + json);
                        Map<String, Object> map = new JsonObjectCoder().decode(json, null);
                        // Only HTTP 200 counts here, so another 2xx code such as 204 is reported
                        // as a server error even though onSuccess ran.
                        if (statusCode != HttpURLConnection.HTTP_OK || map == null || map.get("status") == null) {
                            mLoginListener.callBack(QYSDKStatusCode.LOGIN_ERROR, "服务器异常，请稍后重试");
                            return;
                        }
                        // The status is compared as text, so only a value whose toString is
                        // exactly "1" passes.
                        if (!"1".equals(map.get("status").toString())) {
                            mLoginListener.callBack(QYSDKStatusCode.LOGIN_ERROR, String.valueOf(map.get("msg")));
                            return;
                        }
                        LoginDataContainer.getInstance().initData(map);
                        // The password is empty because this path has no password input. The game
                        // receives the text that LoginComplete produces, not the raw answer.
                        LoginComplete.getInstance().onCompletes(mActivity, loginData(map, ""), false, new LoginComplete.OnHandleCompleteListener() {
                            @Override
                            public void onHandleComplete(String result) {
                                mLoginListener.callBack(QYSDKStatusCode.LOGIN_SUCCESS, result);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        // super logs the warning and shows the failure toast unless the activity
                        // is finishing. The game then gets LOGIN_ERROR with the error's message.
                        super.onFailure(statusCode, headers, responseBody, error);
                        mLoginListener.callBack(QYSDKStatusCode.LOGIN_ERROR, "登录失败：" + error.getMessage());
                    }
                });
    }

    /** The login answer's account, game name, sign, bind state ("1" or "true") and notice page, with the password. */
    public static LoginData loginData(Map<String, Object> map, String password) {
        String bindPhone = string(map, "isBindPhone");
        return new LoginData(string(map, "account"), password, string(map, "gameName"), string(map, "sign"),
                "1".equals(bindPhone) || "true".equalsIgnoreCase(bindPhone), string(map, "gameNoticeUrl"));
    }

    private static String string(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }
}
