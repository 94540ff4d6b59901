/*
 * Shows a one-tap registration dialog. onCreate sets the theme and layout, finds the views and
 * wires their clicks to a OneKeyRegisterPresenter, and attaching triggers presenter.initData. The
 * presenter reports back through IOneKeyRegisterDialog: onSuccess closes the dialog and hands the
 * user map to the ILoginListener, onFailure switches to the regular register dialog, and
 * changeUAgreeCbStatus syncs the clause checkbox. The back key reports a login-cancel error to the
 * listener.
 */
package com.ralrotia.account.view.ui360;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SDKError;
import com.belvazo.msdk.config.ConfigManager;
import com.belvazo.msdk.config.MultiSdkManager;
import com.ralrotia.account.AccountModImpl;
import com.ralrotia.account.controller.UIVersionManager;
import com.ralrotia.account.presenter.IOneKeyRegisterPresenter;
import com.ralrotia.account.presenter.OneKeyRegisterPresenter;
import com.ralrotia.account.view.IOneKeyRegisterDialog;

import java.util.Map;

public class OneKeyRegisterDialog360 extends BaseDialog implements IOneKeyRegisterDialog {
    private View btnRegister;
    private TextView tvHasAccount;
    private TextView tvOtherRegister;
    private ImageView ivHelp;
    private ImageView ivLogo;
    private CheckBox cbPhoneClause;
    private TextView tvRegPhoneClause;
    private View vContainer;
    private View inputContainer;

    private TextView tvPolicy;

    private IOneKeyRegisterPresenter presenter;

    private Context context;

    /**
     * Passed on to the login or register dialog when switching screens, so the final result
     * reaches the same caller.
     */
    private ILoginListener listener;

    public OneKeyRegisterDialog360(Context context, ILoginListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // The presenter gets this dialog as its view and calls the interface methods below.
        presenter = new OneKeyRegisterPresenter(context, this);
    }

    private void initAction() {
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.SR_REGISTER_V2);
                presenter.oneKeyRegister();
            }
        });

        // Tapping the input container does the same as the register button and records the same
        // tracking event.
        inputContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.SR_REGISTER_V2);
                presenter.oneKeyRegister();
            }
        });

        tvHasAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toLogin();
            }
        });
        tvOtherRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toRegister();
            }
        });

        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountModImpl.showDoubtView(context);
            }
        });

        tvRegPhoneClause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.toClausePage();
            }
        });

        // Calling changeUAgreeCbStatus with a different value also fires this listener, because
        // setChecked notifies it whenever the state changes.
        cbPhoneClause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.clauseClick(isChecked);
            }
        });

        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toPolicy();
            }
        });
    }

    private void initView() {
        // Kept as a plain View; only click handling and background changes are used on it.
        btnRegister = findViewById(getIdByName("tv_reg", "id"));
        tvHasAccount = (TextView) findViewById(getIdByName("tv_has_account", "id"));
        tvOtherRegister = (TextView) findViewById(getIdByName("tv_other_reg", "id"));
        ivHelp = (ImageView) findViewById(getIdByName("iv_help", "id"));
        cbPhoneClause = (CheckBox) findViewById(getIdByName("cb_reg_clause", "id"));
        tvRegPhoneClause = (TextView) findViewById(getIdByName("tv_reg_clause", "id"));
        tvPolicy = (TextView) findViewById(getIdByName("tv_reg_policy", "id"));
        ivLogo = (ImageView) findViewById(getIdByName("iv_logo", "id"));
        vContainer = findViewById(getIdByName("rl_one_key_reg", "id"));
        inputContainer = findViewById(getIdByName("ll_input_container", "id"));

        //隐藏logo 修改背景颜色
        if(ConfigManager.getInstance(context).isSplashSDK() && !MultiSdkManager.getInstance().isScut3()){
            // Applies only to splash-configured builds outside Scut3, unlike the login view, which
            // also reacts to the less-function setting.
            ivLogo.setVisibility(View.INVISIBLE);
            vContainer.setBackground(context.getResources().getDrawable(getIdByName("sy37_shape_one_key_bg_j","drawable")));
            btnRegister.setBackground(context.getResources().getDrawable(getIdByName("sy37_shape_login_btn_bg_orange_j","drawable")));
        }
    }


    private void toLogin() {
        // Dismiss runs first, so this dialog closes and its presenter detaches before the login
        // dialog opens with the same listener.
        dismiss();
        LogUtil.i("to login view");
        UIVersionManager.getInstance(context).getLoginController().showLoginDialog(listener);
    }

    private void toRegister() {
        dismiss();
        UIVersionManager.getInstance(context).getLoginController().showRegisterDialog(listener);
    }


    @Override
    public void changeUAgreeCbStatus(boolean isChecked) {
        cbPhoneClause.setChecked(isChecked);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Any call to dismiss, including from toLogin, toRegister and onSuccess, also detaches the
        // presenter.
        presenter.detachView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Data loading starts only once the window is attached, after onCreate has found and wired
        // the views.
        presenter.initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set on the context before setContentView, so the layout inflates with it.
        getContext().setTheme(getIdByName("Mdialog", "style"));
        setContentView(getIdByName("sy37_s_one_key_reg_dialog", "layout"));
        // Views must be found before initAction attaches listeners to them.
        initView();
        initAction();
    }

    @Override
    public void onFailure(int code, String msg) {
        // Ignores the code and message and always falls back to the regular register dialog.
        toRegister();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back reports a cancel to the listener, and the event still goes to super so the dialog's
        // default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener
                    .onFailure(SDKError.ACCOUNT_LOGIN_CANCEL.code,
                        SDKError.ACCOUNT_LOGIN_CANCEL.message);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(Map<String, String> user) {
        //一键注册成功
        dismiss();
        // The dialog is closed, the success is tracked, and then the user map is handed to the
        // listener.
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.SMS_SUCCESS_V2, true);
        listener.onSuccess(user);
    }
}
