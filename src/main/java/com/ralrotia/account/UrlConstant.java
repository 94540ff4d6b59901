package com.ralrotia.account;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Addresses of the account server and of the account web pages.
 */
public class UrlConstant {

    private static final String HOST = "http://m.api.gamesdk.example/";

    public static String LOGIN = HOST + "account/login";
    public static String REGISTER = HOST + "account/register";
    public static String AUTO_ACCOUNT = HOST + "account/auto";
    public static String VERIFY_CODE = HOST + "account/verify_code";
    public static String PHONE_REG = HOST + "account/phone_reg";
    public static String REG_MSG = HOST + "account/msg_reg";
    public static String QUERY_MSG_REG = HOST + "account/msg_reg_result";
    public static String SOCIAL_LOGIN = HOST + "account/social_login";
    public static String FORGET_PWD = HOST + "account/forget_pwd";
    public static String MODIFY_PWD = HOST + "account/modify_pwd";
    public static String UAGREE = HOST + "account/uagree";
    public static String USER_PROTOCOL = HOST + "account/protocol";
    public static String POLICY = HOST + "account/policy";

    /**
     * Replaces the addresses the given JSON object names (keys: login, reg, auto, vcode, preg,
     * msgreg, msgquery, social, fpwd, mpwd, uagree, protocol, policy); the others stay.
     */
    public static void refreshUrls(String json) {
        try {
            JSONObject urls = new JSONObject(json);
            LOGIN = pick(urls, "login", LOGIN);
            REGISTER = pick(urls, "reg", REGISTER);
            AUTO_ACCOUNT = pick(urls, "auto", AUTO_ACCOUNT);
            VERIFY_CODE = pick(urls, "vcode", VERIFY_CODE);
            PHONE_REG = pick(urls, "preg", PHONE_REG);
            REG_MSG = pick(urls, "msgreg", REG_MSG);
            QUERY_MSG_REG = pick(urls, "msgquery", QUERY_MSG_REG);
            SOCIAL_LOGIN = pick(urls, "social", SOCIAL_LOGIN);
            FORGET_PWD = pick(urls, "fpwd", FORGET_PWD);
            MODIFY_PWD = pick(urls, "mpwd", MODIFY_PWD);
            UAGREE = pick(urls, "uagree", UAGREE);
            USER_PROTOCOL = pick(urls, "protocol", USER_PROTOCOL);
            POLICY = pick(urls, "policy", POLICY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String pick(JSONObject urls, String key, String old) {
        String url = urls.optString(key);
        return TextUtils.isEmpty(url) ? old : url;
    }
}
