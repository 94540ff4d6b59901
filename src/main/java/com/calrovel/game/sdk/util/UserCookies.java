/*
 * Stores the agreement answer, permission results and the signed-in account in one private
 * SharedPreferences file; getters fall back to false or "" when a key is absent. Each write uses
 * apply, which updates memory at once and writes the file in the background. saveUserInfo and
 * clearUserInfo set and remove the same six login keys together, so isLogin, getAccount and the
 * saved password change as a group.
 */
package com.calrovel.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户协议、权限结果与登录用户的本地记录
 */
public class UserCookies {

    private static final String PREFS_NAME = "qy_user_cookies";
    private static final String KEY_AGREE = "is_agree";
    private static final String KEY_PERMISSION = "permission_granted";
    private static final String KEY_PERMISSION_DENIED = "permission_denied";
    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_NEED_BIND_PHONE_TIP = "need_bind_phone_tip";
    private static final String KEY_KEEP_PASSWORD = "keep_password";
    private static final String KEY_GAME_NOTICE_URL = "game_notice_url";
    private static final String KEY_NOT_SHOW_TIPS = "not_show_tips_";

    private final SharedPreferences mPreferences;

    private UserCookies(Context context) {
        // Because the application context is used, every instance opens the same file whatever
        // Context is passed in.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 每次读写都落在同一个 SharedPreferences 文件上，所以不缓存实例
     */
    public static UserCookies getInstance(Context context) {
        return new UserCookies(context);
    }

    public boolean isIsagree() {
        return mPreferences.getBoolean(KEY_AGREE, false);
    }

    public void savaagrementinfo(boolean agree) {
        mPreferences.edit().putBoolean(KEY_AGREE, agree).apply();
    }

    public void savapermissioninfo(boolean granted) {
        mPreferences.edit().putBoolean(KEY_PERMISSION, granted).apply();
    }

    public void savadeniedpermission(boolean denied) {
        mPreferences.edit().putBoolean(KEY_PERMISSION_DENIED, denied).apply();
    }

    /**
     * 权限申请的结果是否为已授权
     */
    public boolean isIsopen() {
        return mPreferences.getBoolean(KEY_PERMISSION, false);
    }

    /**
     * 登录成功后保存用户；之后 isLogin 为 true，直到 clearUserInfo
     *
     * @param password 已加密的密码；keepPassword 为 false 时不保存
     */
    public void saveUserInfo(String account, String password, boolean needBindPhoneTip, boolean keepPassword, String gameNoticeUrl) {
        // With keepPassword false, an empty string replaces any earlier password, so a later read
        // finds no saved password.
        mPreferences.edit()
                .putBoolean(KEY_LOGIN, true)
                .putString(KEY_ACCOUNT, account)
                .putString(KEY_PASSWORD, keepPassword ? password : "")
                .putBoolean(KEY_NEED_BIND_PHONE_TIP, needBindPhoneTip)
                .putBoolean(KEY_KEEP_PASSWORD, keepPassword)
                .putString(KEY_GAME_NOTICE_URL, gameNoticeUrl)
                .apply();
    }

    /**
     * Reads true only between a saveUserInfo and the next clearUserInfo; a fresh install reads
     * false.
     */
    public boolean isLogin() {
        return mPreferences.getBoolean(KEY_LOGIN, false);
    }

    public String getAccount() {
        return mPreferences.getString(KEY_ACCOUNT, "");
    }

    /**
     * 修改密码后更新保存的（已加密）密码
     */
    public void pwdChange(String password) {
        mPreferences.edit().putString(KEY_PASSWORD, password).apply();
    }

    public void setNotShowTipsDialog(int type, boolean notShow) {
        // Each dialog type gets its own key; for example, type 2 is stored as not_show_tips_2.
        mPreferences.edit().putBoolean(KEY_NOT_SHOW_TIPS + type, notShow).apply();
    }

    /**
     * 注销：清除登录用户，保留协议与权限记录
     */
    public void clearUserInfo() {
        // The not-show-tips flags are also left in place, because only the six login keys are
        // removed.
        mPreferences.edit()
                .remove(KEY_LOGIN)
                .remove(KEY_ACCOUNT)
                .remove(KEY_PASSWORD)
                .remove(KEY_NEED_BIND_PHONE_TIP)
                .remove(KEY_KEEP_PASSWORD)
                .remove(KEY_GAME_NOTICE_URL)
                .apply();
    }
}
