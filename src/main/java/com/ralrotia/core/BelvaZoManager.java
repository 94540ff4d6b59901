package com.ralrotia.core;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.request.BaseRequestManager;
import com.belvazo.common.request.BaseResponseBean;
import com.belvazo.common.util.LogUtil;
import com.belvazo.msdk.config.ConfigManager;
import com.belvazo.msdk.config.MultiSdkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's entry to the BelvaZo SDK: init, login, change account, logout.
 */
public class BelvaZoManager {

    public static final String ACTIVE_URL = "http://m.api.gamesdk.example/sdk/active";

    private static BelvaZoManager sInstance;

    /**
     * data of the activation answer (p, u.pay), kept for the order module.
     */
    private String mActiveData;

    public static synchronized BelvaZoManager getInstance() {
        if (sInstance == null) {
            sInstance = new BelvaZoManager();
        }
        return sInstance;
    }

    /**
     * Reads the SDK config, creates the modules and activates the app with the server. The
     * listener hears onSuccess, or onFailture with the server's state and message.
     */
    public void init(Context context, final SQResultListener listener) {
        ConfigManager.getInstance(context);
        MultiSdkManager.getInstance().init(context);
        ModHelper.init(context);
        new BaseRequestManager(context).sendRequest(ACTIVE_URL, new HashMap<String, String>(),
                new BaseRequestManager.BaseRequestCallback() {
                    @Override
                    public void onSuccess(BaseResponseBean responseBean) {
                        if (responseBean.isSuccess()) {
                            mActiveData = responseBean.getData();
                            LogUtil.i("activated: " + mActiveData);
                            listener.onSuccess(new Bundle());
                        } else {
                            listener.onFailture(responseBean.getState(), responseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int state, String msg) {
                        listener.onFailture(state, msg);
                    }
                });
    }

    public void login(Context context, SQResultListener listener) {
        ModHelper.getAccountMod(context).login(loginListener(listener));
    }

    public void changeAccount(Context context, SQResultListener listener) {
        ModHelper.getAccountMod(context).changeAccount(loginListener(listener));
    }

    /**
     * Clears the signed-in account; the listener, when given, hears onSuccess.
     */
    public void logout(Context context, SQResultListener listener) {
        ModHelper.getAccountMod(context).logout();
        if (listener != null) {
            listener.onSuccess(new Bundle());
        }
    }

    /**
     * Forwards the login result to the given callback
     */
    private ILoginListener loginListener(final SQResultListener loginCallback) {
        return new ILoginListener() {
            /**
             * Only the code and message are passed on. loginCallback is not null-checked, so it must be
             * set.
             */
            public void onFailure(final int n, final String s) {
                loginCallback.onFailture(n, s);
            }

            /**
             * The raw result map goes through the manager's conversion before it reaches the caller.
             */
            public void onSuccess(final Map<String, String> map) {
                loginCallback.onSuccess(mapToBundle(map));
            }
        };
    }

    /**
     * Every entry of the login result map, as strings.
     */
    private static Bundle mapToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
