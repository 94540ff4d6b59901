/*
 * Reads the cached name and password from AccountLogic, shows the login agreement first when
 * UAgreeManager says it is due for that name, and then logs in through AccountLogic, passing the
 * result to the base class's loginSuccess or loginFail. A missing credential or a declined
 * agreement fails without any login request.
 */
package com.ralrotia.account.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.SDKError;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.view.IAutoLoginDialog;

import java.util.Map;

/**
 * Auto-login of the account cached on this device with its name and password, after the login
 * agreement when it is due.
 */
public class AutoLoginPresenter extends BaseAutoLoginPresenter {

    public AutoLoginPresenter(Context context, IAutoLoginDialog view) {
        super(context, view);
    }

    @Override
    public void autoLogin() {
        // The cache is read again here, so the credentials used are the ones cached at the moment
        // autoLogin runs.
        Bundle account = AccountLogic.getInstance(context).getCachedAccount();
        final String name = account.getString("disname", "");
        final String password = account.getString("password", "");
        // Both name and password are needed; if either is empty, login fails with
        // ACCOUNT_LOGIN_ERROR.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            loginFail(SDKError.ACCOUNT_LOGIN_ERROR.code, SDKError.ACCOUNT_LOGIN_ERROR.message);
            return;
        }
        // When the agreement is due, the login waits for the user's answer; declining reports
        // ACCOUNT_LOGIN_CANCEL rather than an error.
        if (UAgreeManager.getInstance(context).needShow(UAgreeManager.TYPE_LOGIN, name)) {
            UAgreeManager.getInstance(context).showUAgree(UAgreeManager.TYPE_LOGIN, name, new UAgreeManager.UAgreeListener() {
                @Override
                public void callback(boolean agreed) {
                    if (agreed) {
                        login(name, password);
                    } else {
                        loginFail(SDKError.ACCOUNT_LOGIN_CANCEL.code, SDKError.ACCOUNT_LOGIN_CANCEL.message);
                    }
                }
            });
            // Returns so that the login does not start before the agreement has been answered.
            return;
        }
        login(name, password);
    }

    private void login(String name, String password) {
        AccountLogic.getInstance(context).accountLogin(name, password, new AccountLogic.AccountListener() {
            @Override
            public void onSuccess(Map<String, String> params) {
                // The success event is tracked before loginSuccess passes the params on.
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUCCESS_OF_SQ_LOGIN);
                loginSuccess(params);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // The status code and message from AccountLogic are passed through unchanged.
                loginFail(statusCode, message);
            }
        });
    }
}
