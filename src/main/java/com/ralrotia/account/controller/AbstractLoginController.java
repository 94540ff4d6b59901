package com.ralrotia.account.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.QrCodeInfo;
import com.ralrotia.account.presenter.AutoLoginPresenter;
import com.ralrotia.account.view.IAutoLoginDialog;
import com.ralrotia.account.view.IRegSuccessDialog;
import com.ralrotia.account.view.ui.AutoLoginDialog;

/**
 * Login flow of one UI version: which dialog opens for login, registration, one-key registration
 * and the registration result.
 */
public abstract class AbstractLoginController {

    protected Context mContext;

    public AbstractLoginController(Context context) {
        this.mContext = context;
    }

    /**
     * With an account on this device (cached, or the newest saved one) the auto-login dialog
     * signs it in; a device without any account starts at one-key registration.
     */
    public void login(ILoginListener loginListener) {
        Bundle account = AccountLogic.getInstance(mContext).getCachedAccount();
        String disname = account.getString("disname", "");
        String password = account.getString("password", "");
        if (!TextUtils.isEmpty(disname) && !TextUtils.isEmpty(password)) {
            showAutoLoginDialog(disname, loginListener);
        } else {
            showOneKeyRegisterDialog(loginListener);
        }
    }

    public abstract void showLoginDialog(ILoginListener loginListener);

    public abstract void showRegisterDialog(ILoginListener loginListener);

    public abstract void showOneKeyRegisterDialog(ILoginListener loginListener);

    public abstract void showRegSuccessDialog(String account, String password, QrCodeInfo qrCodeMessage,
                                              IRegSuccessDialog.EnterGameListener enterGameListener);

    /**
     * Signs in the cached account; changing the account, or a failed sign-in, opens the login
     * dialog.
     */
    protected void showAutoLoginDialog(String account, final ILoginListener loginListener) {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.SHOW_AUTO_LOGIN_VIEW);
        AutoLoginDialog dialog = new AutoLoginDialog(mContext, account, loginListener);
        dialog.setPresenter(new AutoLoginPresenter(mContext, dialog));
        dialog.setChangeAccountListener(new IAutoLoginDialog.IChangeAccountListener() {
            @Override
            public void changeAccount() {
                showLoginDialog(loginListener);
            }
        });
        dialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
