package com.ralrotia.account;

import android.content.Context;

import com.belvazo.common.request.BaseRequestManager;

import java.util.HashMap;

/**
 * Requests to the account server. Each is a signed POST carrying the common parameters; the
 * callback gets the {state,msg,data} envelope of every answer.
 */
public class AccountRequestManager extends BaseRequestManager {

    public AccountRequestManager(Context context) {
        super(context);
    }

    /**
     * @param isPhone the name is a phone number (sent as "phone" instead of "uname")
     */
    public void loginRequest(String name, String password, boolean isPhone, BaseRequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(isPhone ? "phone" : "uname", name);
        params.put("pwd", password);
        sendRequest(UrlConstant.LOGIN, params, callback);
    }

    public void registerRequest(String name, String password, BaseRequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uname", name);
        params.put("pwd", password);
        sendRequest(UrlConstant.REGISTER, params, callback);
    }

    /**
     * @param type "qq" or "weixin"; the map holds openid, access_token, code, s_token, refresh_token
     */
    public void socialLoginRequest(String type, HashMap<String, String> loginMap, BaseRequestCallback callback) {
        HashMap<String, String> params = new HashMap<>(loginMap);
        params.put("type", type);
        sendRequest(UrlConstant.SOCIAL_LOGIN, params, callback);
    }

    public void phoneNumRegRequest(String phone, String code, BaseRequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        sendRequest(UrlConstant.PHONE_REG, params, callback);
    }

    public void getVerifyCodeRequest(String phone, BaseRequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        sendRequest(UrlConstant.VERIFY_CODE, params, callback);
    }

    /**
     * Asks for the SMS of a one-key registration: its target number, text and vsign.
     */
    public void regMsgRequest(BaseRequestCallback callback) {
        sendRequest(UrlConstant.REG_MSG, new HashMap<String, String>(), callback);
    }

    public void queryMsgRegResultRequest(String vsign, BaseRequestCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vsign", vsign);
        sendRequest(UrlConstant.QUERY_MSG_REG, params, callback);
    }

    public void autoAccountRequest(BaseRequestCallback callback) {
        sendRequest(UrlConstant.AUTO_ACCOUNT, new HashMap<String, String>(), callback);
    }
}
