/*
 * Reads game settings from the SQAppConfig held by ConfigManager, the signed-in user from the
 * account module, and device and app details. It writes values into a private preferences file of
 * its own. Each getter looks its source up again on every call, so it returns current values and
 * keeps no state of its own.
 */
package com.belvazo.msdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.mod.account.IAccountMod;
import com.belvazo.common.util.ToastUtil;
import com.belvazo.common.util.ZipString;
import com.belvazo.msdk.config.ConfigManager;
import com.belvazo.msdk.config.SQAppConfig;
import com.ralrotia.utils.Util;

/**
 * The multi-SDK core's config, signed-in user and stored values.
 */
public class MultiSDKUtils {

    /**
     * This is a separate file from SpUtils's "bz_sdk_prefs", so values written here are not read
     * there.
     */
    private static final String PREFS = "bz_msdk_prefs";
    private static final String PAY_QUERY_URL = "pay_query_url";

    /**
     * Android returns the same SharedPreferences object for one file name within a process, so
     * fetching it on every call is cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SQAppConfig config(Context context) {
        return ConfigManager.getInstance(context).getSQAppConfig();
    }

    private static IAccountMod account(Context context) {
        return ModHelper.getAccountMod(context);
    }

    /**
     * Apps cannot read the IMEI since Android 10, so none is sent.
     */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getGID(Context context) {
        return config(context).getGameid();
    }

    public static String getPID(Context context) {
        return config(context).getPartner();
    }

    public static String getRefer(Context context) {
        return config(context).getRefer();
    }

    public static String getCodeOfLogin(Context context) {
        return config(context).getScut();
    }

    /**
     * The app key, packed with ZipString.
     */
    public static String getKey(Context context) {
        // The key comes back packed, not as configured; ZipString.zipString2Json gives the plain
        // key back, and a null key stays null.
        return ZipString.json2ZipString(config(context).getAppkey());
    }

    public static String getUsername(Context context) {
        // Without an account module, the user name here and the token below are empty strings.
        return account(context) == null ? "" : account(context).getUname();
    }

    public static String getToken(Context context) {
        return account(context) == null ? "" : account(context).getToken();
    }

    public static String getDevID(Context context) {
        return Util.getDevid(context);
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Version name of the app that owns the context; a null name or a failed lookup gives
            // an empty string.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static void setString(Context context, String key, String value) {
        // Both setters use apply, so the value is visible at once and saved to disk in the
        // background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setPayQueryUrl(Context context, String url) {
        setString(context, PAY_QUERY_URL, url);
    }

    public static void showTips(Context context, String msg) {
        ToastUtil.showToast(context, msg);
    }
}
