package com.ralrotia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.belvazo.msdk.config.ConfigManager;
import com.belvazo.msdk.config.SQAppConfig;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's config values, resources by name, the network state and MD5.
 */
public class Util {

    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * MD5 of the UTF-8 bytes, lowercase hex.
     */
    public static String Md5(String str) {
        return com.daldara.game.common.util.Md5.MD5(str);
    }

    private static SQAppConfig config(Context context) {
        return ConfigManager.getInstance(context).getSQAppConfig();
    }

    public static String getAppKey(Context context) {
        return config(context).getAppkey();
    }

    public static String getPaternerID(Context context) {
        return config(context).getPartner();
    }

    public static String getGameID(Context context) {
        return config(context).getGameid();
    }

    public static String getRefer(Context context) {
        return config(context).getRefer();
    }

    /**
     * ANDROID_ID, or a random id kept in the SDK's preferences when there is none.
     */
    public static String getDevid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("bz_sdk_device", Context.MODE_PRIVATE);
        id = sp.getString("dev", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("dev", id).apply();
        }
        return id;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Turns \\uXXXX escapes of a server answer into their characters, for the log.
     */
    public static String encodingtoStr(String str) {
        if (str == null) {
            return null;
        }
        Matcher matcher = UNICODE_ESCAPE.matcher(str);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
