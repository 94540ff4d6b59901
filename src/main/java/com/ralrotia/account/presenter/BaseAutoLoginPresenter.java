package com.ralrotia.account.presenter;

import android.content.Context;

import com.belvazo.common.mvp.BasePresenter;
import com.ralrotia.account.view.IAutoLoginDialog;

import java.util.Map;

/**
 * Presenter of the auto-login dialog: signs in without input and reports to the dialog.
 */
public abstract class BaseAutoLoginPresenter extends BasePresenter<IAutoLoginDialog> {

    public BaseAutoLoginPresenter(Context context, IAutoLoginDialog view) {
        super(context, view);
    }

    public abstract void autoLogin();

    /**
     * Called with the result map of a successful sign-in; subclasses may check more first.
     */
    public void autoLoginFinish(Map<String, String> data) {
        if (mView != null) {
            mView.autoLoginSuccess(data);
        }
    }

    protected void loginSuccess(Map<String, String> data) {
        autoLoginFinish(data);
    }

    protected void loginFail(int code, String msg) {
        if (mView != null) {
            mView.autoLoginFail(code, msg);
        }
    }
}
