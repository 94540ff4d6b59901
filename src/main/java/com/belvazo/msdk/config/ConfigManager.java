/*
 * Loads one JSON asset into a process-wide singleton and exposes its fields. The first getInstance
 * call reads and parses the asset, and every later call returns that same instance, so later
 * contexts are ignored and the file is never read again. Values are copied into fields at
 * construction: the app ids go into an SQAppConfig, and the whole object is kept for getString
 * lookups.
 */
package com.belvazo.msdk.config;

import android.content.Context;

import com.belvazo.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's config, read once from the asset sq_sdk_config.json: the app ids, the login UI version
 * (origin, 360 or social), and the splash and less-function flags.
 */
public class ConfigManager {

    public static final String CONFIG_FILE = "sq_sdk_config.json";
    public static final String UI_VERSION_ORIGIN = "origin";
    public static final String UI_VERSION_360 = "360";
    public static final String UI_VERSION_SOCIAL = "social";

    private static ConfigManager sInstance;

    private SQAppConfig appConfig;
    private String uiVersion;
    private boolean splashSDK;
    private boolean lessFunction;
    private JSONObject config;

    public static synchronized ConfigManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept when there is one, so the singleton does not hold on
            // to a calling activity.
            sInstance = new ConfigManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private ConfigManager(Context context) {
        // Starts empty so that a read or parse failure still leaves usable defaults: empty strings
        // for the ids, origin for the UI version and false for both flags.
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(readAsset(context, CONFIG_FILE));
        } catch (IOException | JSONException e) {
            LogUtil.e("SDK config " + CONFIG_FILE + " not read: " + e);
        }
        appConfig = new SQAppConfig(json.optString("partner"), json.optString("gameid"), json.optString("appkey"),
                json.optString("refer"), json.optString("scut"));
        uiVersion = json.optString("ui_version", UI_VERSION_ORIGIN);
        splashSDK = json.optBoolean("splash", false);
        lessFunction = json.optBoolean("less_function", false);
        config = json;
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // read returns -1 at end of stream, which stops the loop. The bytes are gathered first and
        // decoded as UTF-8 in one go, so a multi-byte character split across two 1024-byte chunks
        // still decodes correctly.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public SQAppConfig getSQAppConfig() {
        return appConfig;
    }

    /**
     * One of UI_VERSION_ORIGIN, UI_VERSION_360, UI_VERSION_SOCIAL.
     */
    public String getUIVersion() {
        return uiVersion;
    }

    public boolean isSplashSDK() {
        return splashSDK;
    }

    public boolean isLessFunction() {
        return lessFunction;
    }

    /**
     * Any other entry of the config as text, "" when absent.
     */
    public String getString(String key) {
        return config.optString(key, "");
    }
}
