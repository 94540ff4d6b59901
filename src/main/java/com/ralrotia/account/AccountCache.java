/*
 * Each value is one entry in a single private SharedPreferences file. Every getter opens the file
 * and reads one key; every setter writes one key and commits before returning. String setters
 * store null as "", so no getter returns null. Boolean entries default to false and the
 * verify-code time to 0 when unset. No method ties entries together, so callers keep related ones,
 * such as user id and token, consistent themselves.
 */
package com.ralrotia.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account and the values around it, kept in the SDK's preferences. String getters
 * answer "" for a value never set.
 */
public class AccountCache {

    /**
     * All entries live under this file name; renaming it leaves stored values behind and every
     * getter returns its default.
     */
    private static final String PREFS = "sq_account_cache";

    /**
     * These key strings are what is stored on disk; changing one makes its old value unreadable
     * and its getter returns the default.
     */
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String ALIAS = "alias";
    private static final String USERID = "userid";
    private static final String TOKEN = "token";
    private static final String LOGIN_TYPE = "login_type";
    private static final String NURL = "nurl";
    private static final String PHONE = "phone";
    private static final String AUTO_NAME = "auto_name";
    private static final String AUTO_PASSWORD = "auto_password";
    private static final String AUTO_ISSAVE = "auto_issave";
    private static final String AUTO_STATE = "auto_state";
    private static final String VERIFY_CODE_TIME = "verify_code_time";
    private static final String ACTION_TYPE = "action_type";
    private static final String OAUTH_NICKNAME = "oauth_nickname";
    private static final String OAUTH_OPENID = "oauth_openid";
    private static final String OAUTH_ACCESS_TOKEN = "oauth_access_token";
    private static final String OAUTH_REFRESH_TOKEN = "oauth_refresh_token";
    private static final String S_TOKEN = "s_token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // The null check keeps the "" result whatever getString hands back.
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    private static void set(Context context, String key, String value) {
        // commit writes before returning, so a getter called right after sees the value. A null
        // value is written as "", which reads back the same as never set.
        prefs(context).edit().putString(key, value == null ? "" : value).commit();
    }

    /**
     * AccountModImpl.saveAccount sets this together with the password and clears the alias.
     */
    public static String getUsername(Context context) {
        return get(context, USERNAME);
    }

    public static void setUsername(Context context, String value) {
        set(context, USERNAME, value);
    }

    /**
     * Returns the string exactly as passed to setPassword.
     */
    public static String getPassword(Context context) {
        return get(context, PASSWORD);
    }

    public static void setPassword(Context context, String value) {
        set(context, PASSWORD, value);
    }

    public static String getAccountAlias(Context context) {
        return get(context, ALIAS);
    }

    public static void setAccountAlias(Context context, String value) {
        set(context, ALIAS, value);
    }

    /**
     * AccountModImpl.logout resets user id, token and nurl to "", and getUid and getToken read
     * them, so "" here means no session.
     */
    public static String getUserid(Context context) {
        return get(context, USERID);
    }

    public static void setUserid(Context context, String value) {
        set(context, USERID, value);
    }

    /**
     * Empty after logout or before the first login.
     */
    public static String getToken(Context context) {
        return get(context, TOKEN);
    }

    public static void setToken(Context context, String value) {
        set(context, TOKEN, value);
    }

    public static String getLoginType(Context context) {
        return get(context, LOGIN_TYPE);
    }

    public static void setLoginType(Context context, String value) {
        set(context, LOGIN_TYPE, value);
    }

    /**
     * Cleared to "" by AccountModImpl.logout together with user id and token.
     */
    public static String getNurl(Context context) {
        return get(context, NURL);
    }

    public static void setNurl(Context context, String value) {
        set(context, NURL, value);
    }

    public static String getPhone(Context context) {
        return get(context, PHONE);
    }

    public static void setPhone(Context context, String value) {
        set(context, PHONE, value);
    }

    public static String getAutoName(Context context) {
        return get(context, AUTO_NAME);
    }

    public static void setAutoName(Context context, String value) {
        set(context, AUTO_NAME, value);
    }

    public static String getAutoPassword(Context context) {
        return get(context, AUTO_PASSWORD);
    }

    public static void setAutoPassword(Context context, String value) {
        set(context, AUTO_PASSWORD, value);
    }

    /**
     * false until a value is stored.
     */
    public static boolean getAutoIssave(Context context) {
        return prefs(context).getBoolean(AUTO_ISSAVE, false);
    }

    public static void setAutoIssave(Context context, boolean value) {
        prefs(context).edit().putBoolean(AUTO_ISSAVE, value).commit();
    }

    /**
     * false until a value is stored.
     */
    public static boolean getAutoState(Context context) {
        return prefs(context).getBoolean(AUTO_STATE, false);
    }

    public static void setAutoState(Context context, boolean value) {
        prefs(context).edit().putBoolean(AUTO_STATE, value).commit();
    }

    /**
     * 0 when never set; the long is stored as given, in whatever unit the caller uses.
     */
    public static long getVerifyCodeLastTime(Context context) {
        return prefs(context).getLong(VERIFY_CODE_TIME, 0);
    }

    public static void setVerifyCodeLastTime(Context context, long value) {
        prefs(context).edit().putLong(VERIFY_CODE_TIME, value).commit();
    }

    /**
     * This key has a setter only; no method here reads it back.
     */
    public static void setActionType(Context context, String value) {
        set(context, ACTION_TYPE, value);
    }

    /**
     * The four OAuth entries are independent keys; setting one leaves the others unchanged.
     */
    public static String getOauthNickName(Context context) {
        return get(context, OAUTH_NICKNAME);
    }

    public static void setOauthNickName(Context context, String value) {
        set(context, OAUTH_NICKNAME, value);
    }

    public static String getOauthOpenID(Context context) {
        return get(context, OAUTH_OPENID);
    }

    public static void setOauthOpenID(Context context, String value) {
        set(context, OAUTH_OPENID, value);
    }

    public static String getOauthAccessToken(Context context) {
        return get(context, OAUTH_ACCESS_TOKEN);
    }

    public static void setOauthAccessToken(Context context, String value) {
        set(context, OAUTH_ACCESS_TOKEN, value);
    }

    public static String getOauthRefreshToken(Context context) {
        return get(context, OAUTH_REFRESH_TOKEN);
    }

    public static void setOauthRefreshToken(Context context, String value) {
        set(context, OAUTH_REFRESH_TOKEN, value);
    }

    /**
     * Stored under its own key, separate from the token that logout clears.
     */
    public static String getSToken(Context context) {
        return get(context, S_TOKEN);
    }

    public static void setSToken(Context context, String value) {
        set(context, S_TOKEN, value);
    }
}
