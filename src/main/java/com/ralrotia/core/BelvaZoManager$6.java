package com.ralrotia.core;

import com.belvazo.common.mod.account.ILoginListener;

import java.util.Map;

/**
 * Class implement interface {@link ILoginListener}
 * Forwards the login result to the given callback
 */
class BelvaZoManager$6 implements ILoginListener {
    final BelvaZoManager manager;
    final SQResultListener loginCallback;
    
    BelvaZoManager$6(final BelvaZoManager manager, final SQResultListener loginCallback) {
        this.manager = manager;
        this.loginCallback = loginCallback;
    }
    
    /**
     * Only the code and message are passed on. loginCallback is not null-checked, so it must be
     * set.
     */
    public void onFailure(final int n, final String s) {
        this.loginCallback.onFailture(n, s);
    }
    
    /**
     * The raw result map goes through the manager's conversion before it reaches the caller.
     */
    public void onSuccess(final Map<String, String> map) {
        this.loginCallback.onSuccess(BelvaZoManager.access$000(this.manager, map));
    }
}
