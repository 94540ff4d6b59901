/*
 * Performs automatic third-party login through AccountLogic.oauthLogin and passes its failure or
 * success to the base presenter's loginFail and loginSuccess. After a login finishes,
 * autoLoginFinish runs the user agreement check for the returned userid. A refusal sends the user
 * back to the login box through OnBackToLoginListener and closes the auto-login dialog, while
 * proceeding records the login and hands the data to the view.
 */
package com.ralrotia.account.presenter;

import android.content.Context;

import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.LogUtil;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.util.SocialAccountUtil;
import com.ralrotia.account.view.IAutoLoginDialog;

import java.util.Map;

public class SocialAutoLoginPresenter extends BaseAutoLoginPresenter {

    private static final String TAG = "SocialAutoLoginPresente";
    /**
     * May be null, so it is checked before each use.
     */
    private OnBackToLoginListener backToLoginListener;

    public SocialAutoLoginPresenter(Context context, IAutoLoginDialog view, OnBackToLoginListener backToLoginListener) {
        super(context, view);
        this.backToLoginListener = backToLoginListener;
    }

    @Override
    public void autoLogin() {
        AccountLogic.getInstance(context).oauthLogin(new AccountLogic.AccountListener() {

            @Override
            public void onFailure(int code, String msg) {
                loginFail(code, msg);
            }

            @Override
            public void onSuccess(Map<String, String> account) {
                loginSuccess(account);
            }
        });
    }

    /*
     * 自动登录成功后先处理用户协议，同意后再通知界面，未同意则返回登录框
     */
    @Override
    public void autoLoginFinish(final Map<String, String> data) {
        final String userId = data.get("userid");
        SocialAccountUtil.proccessSoicalUAgree(context, userId, new SocialAccountUtil.OnUAgreeProcessListener() {
            @Override
            public void uagreeStatus(boolean status) {
                // Only a false status acts; back-to-login is signalled before the dialog is
                // closed, and a true status does nothing in this callback.
                if (!status) {
                    LogUtil.i("未同意用户协议，重新弹登录框");
                    if (backToLoginListener != null) {
                        backToLoginListener.backToLogin();
                    }
                    if (mView != null) {
                        mView.closeDialog();
                    }
                }

            }

            @Override
            public void proceed() {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUCCESS_OF_SQ_LOGIN);
                if (mView != null) {
                    mView.autoLoginSuccess(data);
                }
            }
        });

    }

    /**
     * Implemented by the caller to reopen the login box when the agreement is refused.
     */
    public interface OnBackToLoginListener {
        void backToLogin();
    }
}
