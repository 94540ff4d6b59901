/*
 * Mirrors the standard controller but uses the ui360 dialog classes for login, registration,
 * one-click registration and the registration success screen. Login and registration share
 * LoginDialog360 and differ only by page index. One-click registration records the
 * SMS_REGISTER_PAGE_V2 tracking event before its dialog opens. The success dialog gets its
 * enter-game listener and QR info before it is shown.
 */
package com.ralrotia.account.controller;

import android.content.Context;

import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.ralrotia.account.QrCodeInfo;
import com.ralrotia.account.view.IRegSuccessDialog;
import com.ralrotia.account.view.ui360.LoginDialog360;
import com.ralrotia.account.view.ui360.OneKeyRegisterDialog360;
import com.ralrotia.account.view.ui360.RegSuccessDialog360;

public class V360LoginController extends AbstractLoginController {
    public V360LoginController(Context context) {
        super(context);
    }

    @Override
    public void showRegisterDialog(ILoginListener loginListener) {
        // 1: register page
        new LoginDialog360(mContext, loginListener, 1).show();
    }

    @Override
    public void showLoginDialog(ILoginListener loginListener) {
        // 0: login page
        new LoginDialog360(mContext, loginListener, 0).show();
    }

    @Override
    public void showOneKeyRegisterDialog(ILoginListener loginListener) {
        // This event is tracked before the one-click registration dialog is created.
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.SMS_REGISTER_PAGE_V2);
        new OneKeyRegisterDialog360(mContext, loginListener).show();
    }

    @Override
    public void showRegSuccessDialog(String account, String password, QrCodeInfo qrCodeMessage, IRegSuccessDialog.EnterGameListener enterGameListener) {
        // The listener and QR info are set before show(), so the dialog has both when it first
        // appears.
        RegSuccessDialog360 regSuccessDialog = new RegSuccessDialog360(mContext, account, password);
        regSuccessDialog.setEnterGameListener(enterGameListener);
        regSuccessDialog.setQrCodeMessage(qrCodeMessage);
        regSuccessDialog.show();
    }

}
