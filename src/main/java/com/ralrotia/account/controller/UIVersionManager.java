/*
 * Holds one process-wide instance that creates the login controller lazily on the first request
 * and returns that same controller afterwards, so a later change of the configured UI version does
 * not replace it.
 */
package com.ralrotia.account.controller;

import android.content.Context;

import com.belvazo.msdk.config.ConfigManager;

/**
 * Picks the login flow of the UI version the SDK's config names (origin, 360 or social) and keeps
 * it.
 */
public class UIVersionManager {

    private static UIVersionManager instance;

    private Context context;
    private AbstractLoginController loginController;

    private UIVersionManager(Context context) {
        this.context = context;
    }

    public static synchronized UIVersionManager getInstance(Context context) {
        if (instance == null) {
            // The Context passed on the first call is the one kept; contexts passed on later calls
            // are ignored.
            instance = new UIVersionManager(context);
        }
        return instance;
    }

    public synchronized AbstractLoginController getLoginController() {
        if (loginController == null) {
            String version = ConfigManager.getInstance(context).getUIVersion();
            // Any version other than the 360 or social constants, including null, falls back to
            // the origin controller.
            if (ConfigManager.UI_VERSION_360.equals(version)) {
                loginController = new V360LoginController(context);
            } else if (ConfigManager.UI_VERSION_SOCIAL.equals(version)) {
                loginController = new SocialLoginController(context);
            } else {
                loginController = new OriginLoginController(context);
            }
        }
        return loginController;
    }
}
