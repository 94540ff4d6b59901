/*
 * Shows the cached account name and, two seconds after creation, asks the presenter to sign in on
 * the main thread. Every exit (change-account click, success, failure, back key or closeDialog)
 * first passes through finish(), which lets only the first one through: it cancels the pending
 * sign-in and detaches the presenter, and any later result is dropped. Success goes to the login
 * listener, failure and the change button open the account change, and back reports a login
 * cancel. The change-account listener must be set before a click or failure reaches it, as it is
 * called without a null check.
 */
package com.ralrotia.account.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.common.util.SDKError;
import com.ralrotia.account.presenter.BaseAutoLoginPresenter;
import com.ralrotia.account.view.IAutoLoginDialog;

import java.util.Map;

/**
 * "Account … signing in": signs the account in after a short pause in which the user may change
 * the account instead. A success goes to the login listener once; a failure opens the account change.
 */
public class AutoLoginDialog extends BaseDialog implements IAutoLoginDialog {

    /**
     * Pause in milliseconds before the sign-in starts, during which the user can still pick
     * another account.
     */
    private static final long AUTO_LOGIN_DELAY = 2000;

    private String account;
    private ILoginListener loginListener;
    private BaseAutoLoginPresenter presenter;
    private IChangeAccountListener changeAccountListener;
    /**
     * Set once by finish() and never reset, so the dialog acts on at most one outcome.
     */
    private boolean finished;
    /**
     * Bound to the main looper, so the delayed sign-in runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable autoLoginTask = new Runnable() {
        @Override
        public void run() {
            // Skips the sign-in if the dialog already ended or no presenter was set.
            if (!finished && presenter != null) {
                presenter.autoLogin();
            }
        }
    };

    public AutoLoginDialog(Context context, String account, ILoginListener loginListener) {
        super(context);
        this.account = account;
        this.loginListener = loginListener;
    }

    public void setPresenter(BaseAutoLoginPresenter presenter) {
        this.presenter = presenter;
    }

    public void setChangeAccountListener(IChangeAccountListener changeAccountListener) {
        this.changeAccountListener = changeAccountListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdByName("sy37_account_change", "layout"));
        setCanceledOnTouchOutside(false);
        TextView tvAccount = (TextView) findViewById(getIdByName("text_account", "id"));
        tvAccount.setText(account);
        findViewById(getIdByName("changeAccountBtn", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finish()) {
                    dismiss();
                    changeAccountListener.changeAccount();
                }
            }
        });
        // The delay starts when the dialog is created, not when a presenter is attached, so the
        // presenter must be set before showing.
        handler.postDelayed(autoLoginTask, AUTO_LOGIN_DELAY);
    }

    /**
     * Ends the dialog's work once: later results of the sign-in are ignored.
     */
    private boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        // Removes the queued task so a dialog closed during the pause never starts a sign-in.
        handler.removeCallbacks(autoLoginTask);
        if (presenter != null) {
            presenter.detachView();
        }
        return true;
    }

    @Override
    public void closeDialog() {
        finish();
        dismiss();
    }

    @Override
    public void autoLoginSuccess(Map<String, String> data) {
        if (finish()) {
            dismiss();
            loginListener.onSuccess(data);
        }
    }

    @Override
    public void autoLoginFail(int code, String msg) {
        if (finish()) {
            dismiss();
            if (!TextUtils.isEmpty(msg)) {
                toast(msg);
            }
            changeAccountListener.changeAccount();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press that ends the dialog reports a cancel to the game; the key is still
        // passed to the dialog's default handling either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && finish()) {
            loginListener.onFailure(SDKError.ACCOUNT_LOGIN_CANCEL.code, SDKError.ACCOUNT_LOGIN_CANCEL.message);
        }
        return super.onKeyDown(keyCode, event);
    }
}
