package com.belvazo.common.mod.account;

import java.util.Map;

/**
 * Told when the signed-in user's data changes (bound, or signed in again from a web page).
 */
public interface IAccountChangeListener {

    void onAccountChanged(Map<String, String> data);
}
