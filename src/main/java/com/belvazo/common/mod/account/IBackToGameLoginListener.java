package com.belvazo.common.mod.account;

import java.util.Map;

/**
 * Told when an account made outside the login dialog (e.g. on a web page) has to go back to the
 * game's login, with the same result map as a login.
 */
public interface IBackToGameLoginListener {

    void onBackToGameLogin(Map<String, String> data);
}
