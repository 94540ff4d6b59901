/*
 * Routes login either to a third-party social account or to a stored phone account. login reads
 * the cached login type: any non-empty value other than "sq" leads to the social path, and
 * anything else leads to the phone path. The phone path may first require the user agreement.
 * Login and registration both open SocialLoginDialog. The social SDK is initialised in the
 * constructor and receives activity results after the base class has handled them.
 */
package com.ralrotia.account.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.social.sdk.SocialApi;
import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.ralrotia.account.AccountCache;
import com.ralrotia.account.QrCodeInfo;
import com.ralrotia.account.presenter.SocialAutoLoginPresenter;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.util.AccountUtil;
import com.ralrotia.account.view.IAutoLoginDialog;
import com.ralrotia.account.view.IRegSuccessDialog;
import com.ralrotia.account.view.ui.AutoLoginDialog;
import com.ralrotia.account.view.uisocial.SocialLoginDialog;

public class SocialLoginController extends AbstractLoginController {

    public SocialLoginController(Context context) {
        super(context);
        // The SDK is initialised here, before onActivityResult can forward results through
        // SocialApi.getInstance().
        SocialApi.init(context);
    }

    @Override
    public void login(ILoginListener loginListener) {
        //现实自动登录第三方账号，如果需要返回增加登录弹框
        String loginType = AccountCache.getLoginType(mContext);
        // TextUtils.isEmpty covers both null and "". For example, a null type goes to the phone
        // path, "sq" also goes to the phone path, and any other stored type goes to the social
        // path.
        if(!TextUtils.isEmpty(loginType) && !loginType.equals("sq")){
            doSocialLogin(loginListener);
        }else {
            doPhoneLogin(loginListener);
        }
    }

    private void doSocialLogin(ILoginListener loginListener){
        // The cached OAuth nickname is passed as the account shown in the auto-login dialog.
        String nickname = AccountCache.getOauthNickName(mContext);
        showAutoLoginDialog(nickname, loginListener);
    }

    private void doPhoneLogin(ILoginListener loginListener){
        final String phone = AccountCache.getPhone(mContext);
        // If no phone login is stored, the user goes straight to the full login dialog.
        if (AccountUtil.isPhoneLogined(mContext)) {
            // When the agreement must be shown, the next step waits for its callback. Accepting
            // continues to auto-login with the cached phone, and declining falls back to the full
            // login dialog. phone is final so the anonymous listener can capture it.
            if (UAgreeManager.getInstance(mContext).needShow(UAgreeManager.TYPE_LOGIN, phone)) {
                UAgreeManager.getInstance(mContext).showUAgree(
                        UAgreeManager.TYPE_LOGIN, phone,
                        new UAgreeManager.UAgreeListener() {
                            @Override
                            public void callback(boolean isAgree) {
                                if (isAgree) {
                                    showAutoLoginDialog(phone, loginListener);
                                } else {
                                    showLoginDialog(loginListener);
                                }
                            }
                        });
            } else {
                showAutoLoginDialog(phone, loginListener);
            }
        } else {
            showLoginDialog(loginListener);
        }
    }

    @Override
    public void showRegisterDialog(ILoginListener loginListener) {
        new SocialLoginDialog(mContext, loginListener).show();
    }

    @Override
    public void showLoginDialog(ILoginListener loginListener) {
        new SocialLoginDialog(mContext, loginListener).show();
    }

    @Override
    public void showOneKeyRegisterDialog(ILoginListener loginListener) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the social SDK gets the same request code,
        // result code and intent.
        SocialApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void showAutoLoginDialog(String account, final ILoginListener loginListener) {
        // If a phone login is stored at the time of the call, the base auto-login dialog is used
        // instead. This covers the phone path and also a social login type while a phone login
        // exists. Only the remaining social-only case uses the presenter set up below.
        if(AccountUtil.isPhoneLogined(mContext)){
            super.showAutoLoginDialog(account, loginListener);
            return;
        }

        // The auto-login view is tracked before the dialog is built.
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.SHOW_AUTO_LOGIN_VIEW);
        AutoLoginDialog dialog = new AutoLoginDialog(mContext, account, loginListener);
        // Going back from the presenter and changing account both reopen the login dialog with the
        // same listener. Either way, the eventual result still reaches the caller.
        dialog.setPresenter(new SocialAutoLoginPresenter(mContext, dialog,
                new SocialAutoLoginPresenter.OnBackToLoginListener() {
                    @Override
                    public void backToLogin() {
                        showLoginDialog(loginListener);
                    }
                }));
        dialog.setChangeAccountListener(new IAutoLoginDialog.IChangeAccountListener() {
            @Override
            public void changeAccount() {
                showLoginDialog(loginListener);
            }
        });
        dialog.show();
    }

    @Override
    public void showRegSuccessDialog(String account, String password, QrCodeInfo qrCodeMessage, IRegSuccessDialog.EnterGameListener enterGameListener) {

    }


}
