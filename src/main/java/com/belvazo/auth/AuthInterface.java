package com.belvazo.auth;

/**
 * A real-name auth screen: DefaultAuth (the web page) or the QY channel's popup.
 */
public interface AuthInterface {

    void showAuthDialog(String urlOrInfo, boolean isForce, AuthManager.AuthCallback callback);
}
