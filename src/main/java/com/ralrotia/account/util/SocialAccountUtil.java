/*
 * Drives third-party login: socialLoginAuthorize asks SocialApi to authorize on a platform, and on
 * success doSocialLogin turns the returned Bundle into request fields and the platform into a type
 * string, then hands both to AccountLogic.socialLoginRequest and relays its result to the caller's
 * listener. A cancelled authorization is reported as a login-cancel code and a failed one as a
 * login-error code. Other helpers map int codes to type strings and platform types, and
 * proccessSoicalUAgree checks the UAgreeManager login type before letting a login proceed.
 */
package com.ralrotia.account.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.social.sdk.SocialApi;
import com.social.sdk.common.listener.OnAuthListener;
import com.social.sdk.platform.PlatformType;
import com.belvazo.common.util.SDKError;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.uagree.UAgreeManager;

import java.util.HashMap;
import java.util.Map;

public class SocialAccountUtil {


    public static void socialLoginAuthorize(final Activity context, final PlatformType platform, final AccountLogic.AccountListener listener){
        SocialApi.getInstance().authorize(context, platform, new OnAuthListener() {
            @Override
            public void onSuccess(PlatformType type, Bundle bundleData) {
                // Passes the original platform argument, not the type this callback reports, into
                // the login request.
                doSocialLogin(context, platform, bundleData, listener);
            }

            @Override
            public void onCancel(PlatformType platform) {
                if (listener != null) {
                    listener.onFailure(SDKError.ACCOUNT_LOGIN_CANCEL.code, "取消登录");
                }
            }

            @Override
            public void onFailure(PlatformType platform, String errorMsg) {
                if (listener != null) {
                    listener.onFailure(SDKError.ACCOUNT_LOGIN_ERROR.code, errorMsg);
                }
            }
        });
    }

    private static void doSocialLogin(final Context context, final PlatformType platform, final Bundle bundleData, final AccountLogic.AccountListener listener) {
        String socialType = parseLoginType(platform);
        HashMap<String, String> socialData = buildSocialLoginParams(bundleData);

        // The listener may be null; each result is forwarded only when it is set, so a null
        // listener simply drops the outcome.
        AccountLogic.getInstance(context).socialLoginRequest(socialType, socialData, new AccountLogic.AccountListener() {
            @Override
            public void onFailure(int status, String errorMsg) {
                if (listener != null) {
                    listener.onFailure(status, errorMsg);
                }

            }

            @Override
            public void onSuccess(Map<String, String> data) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }
        });

    }

    public static HashMap<String, String> buildSocialLoginParams(Bundle data) {
        HashMap<String, String> socialData = new HashMap<>();

        // Missing or empty keys become empty strings, so every map has the same five keys: openid,
        // access_token, code, s_token and refresh_token, where the last two are always empty.
        String openId = data.getString("openid");
        socialData.put("openid", TextUtils.isEmpty(openId) ? "" : openId);

        String token = data.getString("access_token");
        socialData.put("access_token", TextUtils.isEmpty(token) ? "" : token);

        socialData.put("code", TextUtils.isEmpty(data.getString("code")) ? "" : data.getString("code"));

        socialData.put("s_token", "");
        socialData.put("refresh_token", "");

        return socialData;

    }



    public static String parseLoginType(PlatformType platform) {
        String socialType = "";
        // Only WECHAT and QQ map to a name; any other platform returns the empty string.
        switch (platform) {
            case WECHAT:
                socialType = "weixin";
                break;
            case QQ:
                socialType = "qq";
                break;
        }
        return socialType;
    }

    public static String parseLoginType(int type) {

        String socialType = "";
        // Code 0 maps to "qq" and 1 to "weixin", matching parsePlatformType; any other code gives
        // "".
        switch (type) {
            case 0:
                socialType = "qq";
                break;
            case 1:
                socialType = "weixin";
                break;
        }
        return socialType;
    }

    public static PlatformType parsePlatformType(int type) {

        // Every code except 0 falls through to WECHAT, so 1, 2 or -1 all yield WECHAT, whereas
        // parseLoginType(int) returns "" for codes other than 0 and 1.
        PlatformType platformType = PlatformType.WECHAT;
        switch (type) {
            case 0:
                platformType = PlatformType.QQ;
                break;
        }

        return platformType;
    }




    /**
     * Callbacks for proccessSoicalUAgree: proceed means the login may go on, and uagreeStatus
     * reports the user's answer when the dialog was shown.
     */
    public interface OnUAgreeProcessListener{
        public void proceed();
        public void uagreeStatus(boolean agree);
    }
    /**
     * 第三方登录前处理用户协议，无需展示或用户同意后继续
     * @param uid
     * @param listener
     */
    public static void proccessSoicalUAgree(Context context, String uid, final OnUAgreeProcessListener listener){
        // With no uid there is nothing to check, so the login proceeds at once.
        if (TextUtils.isEmpty(uid)){
            if (listener != null){
                listener.proceed();
            }
            return;
        }
        if (UAgreeManager.getInstance(context).needShow(UAgreeManager.TYPE_LOGIN,uid)){
            UAgreeManager.getInstance(context).showUAgree(UAgreeManager.TYPE_LOGIN, uid, new UAgreeManager.UAgreeListener() {
                @Override
                public void callback(boolean status) {
                    // uagreeStatus is reported for both answers, but proceed follows only when
                    // status is true; a false answer ends the flow with no further call.
                    if (listener != null){
                        listener.uagreeStatus(status);
                    }
                    if (status){
                        if (listener != null){
                            listener.proceed();
                        }
                    }
                }
            });
        }else{
            if (listener != null){
                listener.proceed();
            }
        }
    }
}
