/*
 * Shows a registration panel with two modes: account plus password, or phone number plus SMS
 * verify code. A link swaps between the modes. When the view is attached to a window it inflates
 * its layout once, wires the listeners, and asks the presenter to prefill an account and set up
 * its timer. Taps pass the raw field text to the presenter. The presenter calls back through the
 * IRegisterView methods to update widgets or to forward success, loading and help to the owning
 * ILoginDialog. `currentRegType` is the shared state that decides which fields the register button
 * reads and which tracking event fires. Detaching calls `detachView` on the presenter.
 */
package com.ralrotia.account.view.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.StatusBarUtil;
import com.belvazo.msdk.config.ConfigManager;
import com.ralrotia.account.presenter.IRegisterPresenter;
import com.ralrotia.account.presenter.RegisterPresenter;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.view.BaseView;
import com.ralrotia.account.view.ILoginDialog;
import com.ralrotia.account.view.IRegisterView;

import java.util.Map;

/**
 * The class is its own focus listener, so a single `onFocusChange` serves all four input fields
 * and tells them apart by object identity.
 */
public class RegisterView extends BaseView implements IRegisterView,
        View.OnFocusChangeListener {

    /**
     * 当前注册类型
     * 3: 帐号注册
     * 2: 手机注册
     */
    private int currentRegType = 3;
    /**
     * Stays null until `initView` inflates the layout. Once set, it marks the view as built, so a
     * later re-attach does not inflate or add the layout a second time.
     */
    private View rootView;
    /**
     * The owning dialog, which receives page switches, loading state, help clicks and registration
     * results.
     */
    private ILoginDialog loginDialog;
    private IRegisterPresenter registerPresenter;
    private TextView tvHasAccount;
    private View vAccountRegContainer, vPhoneRegContainer;
    private TextView tvOtherReg, tvReg, tvGetVerifyCode, tvRegPhoneClause, tvPolicy;
    private EditText etAccount, etPwd, etPhoneNumber, etVerifyCode;
    private TextView tvRegViewTitle;
    private CheckBox cbPhoneClause;
    private ImageView ivDoubt;

    public RegisterView(Context context, ILoginDialog dialog) {
        super(context);
        loginDialog = dialog;
        // The presenter is built once here, not on attach. A view that is detached and attached
        // again keeps using the same presenter after `detachView` has run on it.
        registerPresenter = new RegisterPresenter(context, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // `initView` must come before `initAction`, because `initAction` dereferences the widgets
        // that `initView` looks up. On a re-attach, `initView` returns early and only the
        // listeners and presenter calls run again.
        initView();
        initAction();
        //自动输入帐号
        registerPresenter.autoAccount(false);
        registerPresenter.initTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registerPresenter.detachView();
    }

    /**
     * 特殊渠道处理
     */
    private void handleSpecialSDK() {
        // Only when the config flags a splash SDK: the help icon is shown and given a click
        // handler, the title is recolored and the register button gets a different background.
        // Otherwise the layout defaults stay.
        boolean isSplashSDK = ConfigManager.getInstance(getContext()).isSplashSDK();
        if (isSplashSDK) {
            ivDoubt.setVisibility(VISIBLE);
            ivDoubt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.helpClick();
                }
            });
            tvRegViewTitle.setTextColor(getContext().getResources().getColor
                    (getIdByName("s_special_text", "color")));
            tvReg.setBackground(getContext().getResources().getDrawable
                    (getIdByName("sy37_kefu_reg_simple", "drawable")));
        }
    }



    private void initView() {
        if (rootView != null) {
            return;
        }
        // Inflated with no parent and then attached through `addView` below, so the root takes
        // this view's default layout params.
        rootView = LayoutInflater.from(getContext()).inflate(getIdByName("sy37_s_reg_view", "layout"), null);
        tvHasAccount = rootView.findViewById(getIdByName("sy37_reg_text_has_account", "id"));
        etAccount = rootView.findViewById(getIdByName("regName", "id"));
        etPwd = rootView.findViewById(getIdByName("regPW", "id"));
        etPhoneNumber = rootView.findViewById(getIdByName("sy37_account_edit_phoneNum", "id"));
        etVerifyCode = rootView.findViewById(getIdByName("sy37_account_edit_verifyCode", "id"));
        tvGetVerifyCode = rootView.findViewById(getIdByName("sy37_btn_getVerifyCode", "id"));
        cbPhoneClause = rootView.findViewById(getIdByName("sy37_reg_clause", "id"));
        tvRegPhoneClause = rootView.findViewById(getIdByName("sy37_reg_clause_text", "id"));
        tvPolicy = rootView.findViewById(getIdByName("tv_reg_policy", "id"));
        tvReg = rootView.findViewById(getIdByName("regBtn", "id"));
        tvOtherReg = rootView.findViewById(getIdByName("sy37_reg_text_by_phone", "id"));
        vAccountRegContainer = rootView.findViewById(getIdByName("ll_account_reg_container", "id"));
        vPhoneRegContainer = rootView.findViewById(getIdByName("ll_phone_reg_container", "id"));
        tvRegViewTitle = rootView.findViewById(getIdByName("tips_reg_view", "id"));
        ivDoubt = rootView.findViewById(getIdByName("iv_doubt", "id"));
        etAccount.setOnFocusChangeListener(this);
        etPwd.setOnFocusChangeListener(this);
        etPhoneNumber.setOnFocusChangeListener(this);
        etVerifyCode.setOnFocusChangeListener(this);
        addView(rootView);
        // Runs last because it touches `ivDoubt`, `tvRegViewTitle` and `tvReg`, which are only
        // looked up above.
        handleSpecialSDK();
    }

    private void initAction() {
        tvHasAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击已有帐号
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_EXIST_ACCOUNT);
                loginDialog.toLogin();
            }
        });
        tvOtherReg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of 2 means the phone form is showing, so the link switches to account
                // mode. Any other value, including the initial 3, switches to phone mode.
                if (currentRegType == 2) {
                    //点击帐号注册
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_REGISTER_ACCOUNT);
                    showAccountRegister();
                } else {
                    //点击手机号注册
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_REGISTER_BY_PHONE);
                    showPhoneRegister();
                }
            }
        });
        tvReg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that `isQuickClick` reports as too quick are dropped, which keeps rapid
                // taps from sending several register requests.
                if (isQuickClick()) {
                    return;
                }
                // The value 3 reads the account fields. Any other value reads the phone fields.
                // The text goes to the presenter unchecked, and the presenter decides how to
                // handle empty input.
                if (currentRegType == 3) {
                    //点击帐号模式注册
                    String account = etAccount.getText().toString();
                    String password = etPwd.getText().toString();
                    registerPresenter.accountRegister(account, password);
                } else {
                    //点击手机号模式注册
                    String phoneNo = etPhoneNumber.getText().toString();
                    String verifyCode = etVerifyCode.getText().toString();
                    registerPresenter.phoneRegister(phoneNo, verifyCode);
                }
            }
        });

        tvGetVerifyCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNo = etPhoneNumber.getText().toString();
                registerPresenter.getVerifyCode(phoneNo);
                // The keyboard is hidden after the code request is sent, so the countdown text on
                // the button stays visible.
                StatusBarUtil.hideSystemKeyBoard(getContext(), v);
            }
        });
        tvRegPhoneClause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                registerPresenter.toClausePage();
            }
        });
        tvPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                registerPresenter.toPolicy();
            }
        });

        cbPhoneClause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each time the checkbox changes, its new state goes to the presenter. This
                // includes changes made in code through `changeUAgreeCbStatus`.
                registerPresenter.clauseClick(isChecked);
            }
        });
        ivDoubt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.helpClick();
            }
        });
        etAccount.setOnFocusChangeListener(this);
        etPwd.setOnFocusChangeListener(this);
        etPhoneNumber.setOnFocusChangeListener(this);
        etVerifyCode.setOnFocusChangeListener(this);
        // When the agreement must be shown for registration, the box starts unchecked and the
        // presenter is told false. Otherwise the checkbox keeps its layout default.
        if (UAgreeManager.getInstance(getContext()).needShow(UAgreeManager.TYPE_REGISTER)) {
            changeUAgreeCbStatus(false);
        }
    }

    /**
     * 更改用户协议勾选框状态
     */
    @Override
    public void changeUAgreeCbStatus(boolean isSelected) {
        // The presenter is told first. If `setChecked` then actually changes the state, the
        // checked-change listener fires and calls `clauseClick` a second time with the same value.
        registerPresenter.clauseClick(isSelected);
        // `cbPhoneClause` is null until `initView` runs. A call made before attachment therefore
        // only updates the presenter.
        if (cbPhoneClause != null) {
            cbPhoneClause.setChecked(isSelected);
        }
    }

    @Override
    public void setAutoAccount(String account, String password) {
        etAccount.setText(account);
        etPwd.setText(password);
    }

    @Override
    public void accountRegSuccess(Map<String, String> accountInfo) {
        loginDialog.accountRegSuccess(accountInfo);
    }

    @Override
    public void showAccountRegister() {
        // The link always names the other mode. In account mode it reads phone registration, and
        // the title reads account registration.
        currentRegType = 3;
        vAccountRegContainer.setVisibility(VISIBLE);
        vPhoneRegContainer.setVisibility(GONE);
        tvOtherReg.setText("手机注册");
        tvRegViewTitle.setText("帐号注册");
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_REGISTER_ACCOUNT_VIEW);
    }

    @Override
    public void phoneRegSuccess(Map<String, String> accountInfo) {
        loginDialog.phoneRegSuccess(accountInfo);
    }

    @Override
    public void showPhoneRegister() {
        currentRegType = 2;
        vAccountRegContainer.setVisibility(GONE);
        vPhoneRegContainer.setVisibility(VISIBLE);
        tvOtherReg.setText("帐号注册");
        tvRegViewTitle.setText("手机注册");
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_REGISTER_BY_PHONE);
    }

    @Override
    public void verifyCodeBtnText(String text) {
        // Null before `initView`, so timer text pushed before attachment is dropped.
        if (tvGetVerifyCode != null) {
            tvGetVerifyCode.setText(text);
        }
    }

    @Override
    public void verifyCodeBtnStatus(boolean enable) {
        if (tvGetVerifyCode != null) {
            // Both flags are set together, so a disabled button neither looks active nor takes
            // taps during the countdown.
            tvGetVerifyCode.setEnabled(enable);
            tvGetVerifyCode.setClickable(enable);
        }
    }

    @Override
    public void hideLoading() {
        loginDialog.hideLoading();
    }

    @Override
    public void showLoading() {
        loginDialog.showLoading();
    }

    @Override
    public int currentRegType() {
        // Returns 3 for account mode and 2 for phone mode. LoginDialog uses it to choose which
        // view-entered event to track.
        return currentRegType;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is tracked. Losing focus, and focus on any other view, is ignored.
        if (hasFocus) {
            if (v == etAccount) {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_REGISTER_INPUT_ACCOUNT);
            } else if (v == etPwd) {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_REGISTER_INPUT_PASSWORD);
            } else if (v == etPhoneNumber) {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_REGISTER_PHONE_INPUT_ACCOUNT);
            } else if (v == etVerifyCode) {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_REGISTER_PHONE_INPUT_CODE);
            }
        }
    }
}
