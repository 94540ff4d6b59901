/*
 * Opens the standard account dialogs for login, registration, one-click registration and the
 * post-registration success screen. Each dialog is built on the inherited mContext and shown at
 * once. Login and registration share the LoginDialog class and differ only in the page index
 * passed to it. The success dialog is given its enter-game listener and QR info before it is
 * shown.
 */
package com.ralrotia.account.controller;

import android.content.Context;

import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.ralrotia.account.QrCodeInfo;
import com.ralrotia.account.view.IRegSuccessDialog;
import com.ralrotia.account.view.ui.LoginDialog;
import com.ralrotia.account.view.ui.OneKeyRegisterDialog;
import com.ralrotia.account.view.ui.RegSuccessDialog;

public class OriginLoginController extends AbstractLoginController {

    public OriginLoginController(Context context) {
        super(context);
    }

    @Override
    public void showLoginDialog(ILoginListener loginListener) {
        // 0: login page
        new LoginDialog(mContext, loginListener, 0).show();
    }

    @Override
    public void showRegisterDialog(ILoginListener loginListener) {
        // 1: register page
        new LoginDialog(mContext, loginListener, 1).show();
    }

    @Override
    public void showOneKeyRegisterDialog(ILoginListener loginListener) {
        // The one-click registration entry is tracked first, so the event is sent before the
        // dialog is constructed.
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_REGISTER_ONE_CLICK_VIEW);
        new OneKeyRegisterDialog(mContext, loginListener).show();
    }

    @Override
    public void showRegSuccessDialog(String account,
                                     String password,
                                     QrCodeInfo qrCodeMessage,
                                     IRegSuccessDialog.EnterGameListener enterGameListener) {
        // The listener and QR info are set before show(), so both are in place when the dialog
        // first appears.
        RegSuccessDialog regSuccessDialog = new RegSuccessDialog(mContext, account, password);
        regSuccessDialog.setEnterGameListener(enterGameListener);
        regSuccessDialog.setQrCodeMessage(qrCodeMessage);
        regSuccessDialog.show();
    }
}
