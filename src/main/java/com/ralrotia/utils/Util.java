package com.ralrotia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.util.CommonUtils;
import com.belvazo.msdk.config.ConfigManager;
import com.belvazo.msdk.config.SQAppConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's config values, resources by name, the network state and MD5.
 */
public class Util {

    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static int getIdByName(String name, String type, String packageName, Context context) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // treat 0 as not found.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static boolean isNetworkConnected(Context context) {
        return CommonUtils.getInstance().hasConnectedNetwork(context);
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

    public static String getDevid(Context context) {
        return Utils.getInstance().getDeviceId(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package missing from the PackageManager yields 0 rather than an exception.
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
        // Copies the text after the last match; with no escapes the input comes back unchanged.
        matcher.appendTail(out);
        return out.toString();
    }
}
