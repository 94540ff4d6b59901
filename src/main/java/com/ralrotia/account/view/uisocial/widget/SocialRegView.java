/*
 * Builds the phone registration page of the social login dialog on first attach: phone number,
 * verification code, agreement checkbox, terms and policy links, and links to the login and
 * welcome pages. Clicks go to the presenter, which drives the code button's text and enabled
 * state, the checkbox state, and loading; a successful registration closes the dialog.
 * setPresenter must be called before attach, because initView ends with a direct call to
 * mPresenter.checkTimer.
 */
package com.ralrotia.account.view.uisocial.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.ralrotia.account.presenter.soical.ISoicalRegPresenter;
import com.ralrotia.account.view.BaseView;
import com.ralrotia.account.view.uisocial.ISocialRegView;
import com.ralrotia.account.view.uisocial.ISoicalLoginDialog;

import java.util.Map;

public class SocialRegView extends BaseView implements ISocialRegView {
    private View rootView;
    private ISoicalRegPresenter mPresenter;
    private TextView send_code;
    private EditText etPhone;
    private EditText etCode;
    private ImageView iv_uagree;
    /**
     * Tapping the text opens the user terms; tapping the second view opens the privacy policy.
     */
    private TextView tvUserProtocol, tvPolicy;
    private View phone_layout;
    private ISoicalLoginDialog loginDialog;


    public SocialRegView(Context context, ISoicalLoginDialog loginDialog) {
        super(context);
        this.loginDialog = loginDialog;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }

    private void initView() {
        if (rootView != null) {
            return;
        }

        // Inflated and added once per instance; later attaches return at the guard above.
        rootView = LayoutInflater.from(getContext()).inflate(getIdByName("sy37_s_login_view_reg_social", "layout"), null);

        addView(rootView);

        iv_uagree = rootView.findViewById(getIdByName("privacy_check", "id"));

        tvUserProtocol = rootView.findViewById(getIdByName("sy37_reg_clause_text", "id"));
        tvPolicy = rootView.findViewById(getIdByName("tv_reg_policy", "id"));

        iv_uagree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter decides the new checkbox state and reports it back through
                // changeUAgreeCbStatus; the icon is not changed here.
                mPresenter.clauseClick();
            }
        });

        tvUserProtocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openClausePage();
            }
        });
        
        tvPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openPolicy();
            }
        });

        send_code = rootView.findViewById(getIdByName("send_code", "id"));
        etPhone = rootView.findViewById(getIdByName("et_phone", "id"));
        etCode = rootView.findViewById(getIdByName("et_code", "id"));
        phone_layout = rootView.findViewById(getIdByName("phone_layout", "id"));
        send_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw phone text; checking the number is left to the presenter.
                mPresenter.obtainVerifyCode(etPhone.getText().toString());
            }
        });
        rootView.findViewById(getIdByName("login", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.pagerLogin();
            }
        });

        // The "social_reg" view leads back to the welcome page, not to a registration step.
        rootView.findViewById(getIdByName("social_reg", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.pagerWelcome();
            }
        });

        rootView.findViewById(getIdByName("reg", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration sends the phone number together with the typed verification code.
                mPresenter.phoneRegister(etPhone.getText().toString(), etCode.getText().toString());
            }
        });

        rootView.findViewById(getIdByName("ic_help", "id")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.helpClick();
            }
        });

        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.PR_INPUT_PN);
                }
            }
        });
        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.PR_INPUT_VC);
                }
            }
        });
        // Called last, after send_code is assigned, so any verifyCodeBtnText or
        // verifyCodeBtnStatus callback it triggers finds the button.
        mPresenter.checkTimer();
    }

    @Override
    public void changeUAgreeCbStatus(boolean isSelected) {
        setUAgreeCbStatus(isSelected);
    }

    private void setUAgreeCbStatus(boolean isSelected) {
        // Swaps the icon between "sy37_checkbox_checked" and "sy37_checkbox_bg" drawables, then
        // writes the same state to the presenter through setClause, keeping the icon and the
        // presenter's flag in step.
        iv_uagree.setImageResource(getIdByName(isSelected ? "sy37_checkbox_checked" : "sy37_checkbox_bg", "drawable"));
        mPresenter.setClause(isSelected);
    }

    @Override
    public void verifyCodeBtnText(String text) {
        // Lets the presenter set the code button's text, for example a countdown label.
        send_code.setText(text);
    }

    @Override
    public void verifyCodeBtnStatus(boolean enabled) {
        // Sets both enabled and clickable, so a disabled code button also ignores taps.
        send_code.setEnabled(enabled);
        send_code.setClickable(enabled);
    }

    @Override
    public void phoneRegSuccess(Map<String, String> info) {
        // The returned info is not used here; success only closes the dialog.
        loginDialog.closeDialog();
    }

    @Override
    public void showLoading() {
        loginDialog.showLoading();
    }

    @Override
    public void hideLoading() {
        loginDialog.hideLoading();
    }

    @Override
    public void setPresenter(ISoicalRegPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Lets the phone row take focus in touch mode, then moves focus to it.
     */
    @Override
    public void requestPhoneLayoutFocus() {
        phone_layout.setFocusableInTouchMode(true);
        phone_layout.requestFocus();
    }
}
