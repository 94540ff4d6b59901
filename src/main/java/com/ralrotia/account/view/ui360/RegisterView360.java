/*
 * Builds the 360-style registration screen, which holds both an account-and-password form and a
 * phone-and-verification-code form and shows only one at a time. When the view is attached it
 * inflates its layout once, wires the click, checkbox and focus listeners, then asks the presenter
 * to prefill the account and to check the code timer. User actions are passed to the presenter,
 * and the presenter calls back through the IRegisterView methods to switch forms, update the code
 * button and report results. Loading and success are handed on to the owning login dialog.
 * currentRegType is shared state: 3 means the account form and 2 means the phone form.
 */
package com.ralrotia.account.view.ui360;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.StatusBarUtil;
import com.belvazo.msdk.config.ConfigManager;
import com.belvazo.msdk.config.MultiSdkManager;
import com.ralrotia.account.presenter.IRegisterPresenter;
import com.ralrotia.account.presenter.RegisterPresenter;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.view.BaseView;
import com.ralrotia.account.view.ILoginDialog;
import com.ralrotia.account.view.IRegisterView;

import java.util.Map;

public class RegisterView360 extends BaseView implements IRegisterView, View.OnFocusChangeListener{

    private EditText etAccount;//游戏账号
    private EditText etPwd;//游戏密码
    private EditText etPhoneNumber;//手机号
    private EditText etVerifyCode;//验证码
    private TextView tvGetVerifyCode;//发送验证码
    private TextView tvReg;//注册
    private TextView tvHasAccount;//已有帐号，立即登录
    private TextView tvOtherReg;//其他注册方式
    private TextView tvRegViewTitle;//账号注册/手机号注册
    private CheckBox cbPhoneClause;//选择框
    private TextView tvRegPhoneClause;//条款
    private TextView tvPolicy;//隐私政策
    private ImageView ivDoubt;//帮助
    private ImageView ivLogo;//logo

    private View vAccountRegContainer;
    private View vPhoneRegContainer;
    private ILoginDialog loginDialog;
    private View rootView;
    /**
     * Starts at 3, the account form. showAccountRegister sets it to 3 and showPhoneRegister sets
     * it to 2; the click handlers treat any value other than 3 as the phone form.
     */
    private int currentRegType = 3;
    private IRegisterPresenter presenter;
    private Context context;

    public RegisterView360(Context context, ILoginDialog loginDialog) {
        super(context);
        this.context = context;
        this.loginDialog = loginDialog;
        // The presenter gets this view as its callback target; onDetachedFromWindow calls
        // detachView on it.
        this.presenter = new RegisterPresenter(context, this);
    }

    /**
     * 闪屏SDK（非scut3）时隐藏logo，注册按钮使用橙色背景
     */
    private void handleSpecialSDK() {
        // Only runs from initView after the layout is inflated, so ivLogo and tvReg are non-null
        // here.
        if (ConfigManager.getInstance(getContext()).isSplashSDK() && !MultiSdkManager.getInstance().isScut3()) {
            ivLogo.setVisibility(INVISIBLE);
            tvReg.setBackground(context.getResources().getDrawable(getIdByName("sy37_shape_login_btn_bg_orange_j",
                "drawable")));
        }
    }


    /**
     * Runs on every attach, after initView. The setters replace any listeners from an earlier
     * attach rather than adding more.
     */
    private void initAction() {
        tvHasAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_EXIST_ACCOUNT);
                loginDialog.toLogin();
            }
        });
        tvOtherReg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the toggle switches to the form that is not showing. The form switch
                // methods update currentRegType, so the next press goes the other way.
                if (currentRegType == 3) {//账号
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_REGISTER_BY_PHONE);
                    showPhoneRegister();
                } else {//手机
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_REGISTER_ACCOUNT);
                    showAccountRegister();
                }
            }
        });
        tvReg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when isQuickClick reports a rapid repeat, so a double tap sends
                // only one register request.
                if (isQuickClick()) { return; }
                // The form to submit is chosen from currentRegType, so only the fields of the
                // visible form are read; the hidden form's text is ignored.
                if (currentRegType == 3) {//账号
                    String account = etAccount.getText().toString();
                    String pwd = etPwd.getText().toString();
                    presenter.accountRegister(account, pwd);
                } else {//手机
                    String number = etPhoneNumber.getText().toString();
                    String code = etVerifyCode.getText().toString();
                    presenter.phoneRegister(number, code);
                }

            }
        });
        tvGetVerifyCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = etPhoneNumber.getText().toString();
                // The raw text is passed on unchecked, so the presenter has to handle an empty or
                // badly formed number. The keyboard is hidden after the request is started.
                presenter.getVerifyCode(number);
                StatusBarUtil.hideSystemKeyBoard(getContext(),v);
            }
        });
        tvRegPhoneClause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toClausePage();
            }
        });
        tvPolicy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toPolicy();
            }
        });

        cbPhoneClause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every user toggle of the agreement box is reported to the presenter.
                // Programmatic changes made through changeUAgreeCbStatus also pass through here.
                presenter.clauseClick(isChecked);
            }
        });

        ivDoubt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.helpClick();
            }
        });

        // 需要展示用户协议时，默认不勾选协议
        if (UAgreeManager.getInstance(context).needShow(UAgreeManager.TYPE_REGISTER)) {
            // This runs on every attach while the agreement must be shown, so the box is cleared
            // again each time the view is reattached.
            changeUAgreeCbStatus(false);
        }
    }

    private void initView() {
        // Inflation and view lookup happen only once per instance. A later reattach reuses the
        // existing views, and the already-added rootView is not added twice.
        if (rootView != null) { return; }
        rootView = LayoutInflater.from(getContext()).inflate(getIdByName("sy37_s_reg_view_360", "layout"), null);
        tvHasAccount = rootView.findViewById(getIdByName("tv_has_account", "id"));
        etAccount = rootView.findViewById(getIdByName("et_account", "id"));
        etPwd = rootView.findViewById(getIdByName("et_pwd", "id"));
        etPhoneNumber = rootView.findViewById(getIdByName("et_phone_number", "id"));
        etVerifyCode = rootView.findViewById(getIdByName("et_verify_code", "id"));
        tvGetVerifyCode = rootView.findViewById(getIdByName("tv_get_verify_code", "id"));
        cbPhoneClause = rootView.findViewById(getIdByName("cb_reg_clause", "id"));
        tvRegPhoneClause = rootView.findViewById(getIdByName("tv_reg_clause", "id"));
        tvPolicy = rootView.findViewById(getIdByName("tv_reg_policy", "id"));
        tvReg = rootView.findViewById(getIdByName("tv_reg", "id"));
        tvOtherReg = rootView.findViewById(getIdByName("tv_other_reg", "id"));
        vAccountRegContainer = rootView.findViewById(getIdByName("ll_account_reg_container", "id"));
        vPhoneRegContainer = rootView.findViewById(getIdByName("ll_phone_reg_container", "id"));
        tvRegViewTitle = rootView.findViewById(getIdByName("tv_title", "id"));
        ivDoubt = rootView.findViewById(getIdByName("iv_doubt", "id"));
        ivLogo = rootView.findViewById(getIdByName("iv_logo", "id"));

        // Each input field reports focus to onFocusChange, which only tracks the moment a field
        // gains focus.
        etAccount.setOnFocusChangeListener(this);
        etPwd.setOnFocusChangeListener(this);
        etPhoneNumber.setOnFocusChangeListener(this);
        etVerifyCode.setOnFocusChangeListener(this);

        // The layout is inflated with no parent and then added here, so its own root layout params
        // are not applied against this view.
        addView(rootView);

        // 特殊渠道SDK的图标、主题色处理
        handleSpecialSDK();
    }

    @Override
    public void accountRegSuccess(Map<String, String> body) {
        loginDialog.accountRegSuccess(body);
    }

    @Override
    public void changeUAgreeCbStatus(boolean ischecked) {
        // The presenter is told first. setChecked fires the checkbox listener only when the state
        // actually changes, and that listener calls clauseClick again with the same value. The
        // null check lets this run before initView has inflated the checkbox.
        presenter.clauseClick(ischecked);
        if (cbPhoneClause != null) {
            cbPhoneClause.setChecked(ischecked);
        }
    }

    @Override
    public int currentRegType() {
        return currentRegType;//默认账号
    }

    @Override
    public void hideLoading() {
        loginDialog.hideLoading();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.i("register view attached to window");
        // initView must come before initAction, because initAction sets listeners on the views
        // that initView looks up.
        initView();
        initAction();
        presenter.autoAccount(false);//自动填入上一次账号
        presenter.initTimer();//检查timer是否计时完成
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unhooks the presenter from this view when it leaves the window.
        presenter.detachView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus, and focus on any other view, is ignored.
            if (hasFocus) {//获得焦点
                if (v == etAccount) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_REGISTER_INPUT_ACCOUNT);
                }else if (v == etPwd) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_REGISTER_INPUT_PASSWORD);
                }else if (v == etPhoneNumber) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_REGISTER_PHONE_INPUT_ACCOUNT);
                }else if (v == etVerifyCode) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_REGISTER_PHONE_INPUT_CODE);
                }
            }
    }

    @Override
    public void phoneRegSuccess(Map<String, String> body) {
        loginDialog.phoneRegSuccess(body);
    }

    @Override
    public void setAutoAccount(String account, String pwd) {
        // Uses the fields without a null check, so this must only be called after initView.
        etAccount.setText(account);
        etPwd.setText(pwd);
    }

    @Override
    public void showAccountRegister() {
        // Like the other view-touching methods, this assumes initView has already run. It only
        // swaps container visibility, so text typed into the hidden phone form is kept.
        currentRegType = 3;
        vAccountRegContainer.setVisibility(VISIBLE);
        vPhoneRegContainer.setVisibility(GONE);
        tvOtherReg.setText("手机注册");
        tvRegViewTitle.setText("帐号注册");

        // The start icon of the toggle is set only when isScut3 is false; otherwise the toggle
        // keeps whatever drawable it already has.
        if (!MultiSdkManager.getInstance().isScut3()) {
            Drawable drawableStart = getContext().getResources().getDrawable(getIdByName("sy37_icon_phone_reg", "drawable"));
            tvOtherReg.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, null, null, null);
        }

        SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_REGISTER_ACCOUNT_VIEW);
    }

    @Override
    public void showLoading() {
        loginDialog.showLoading();
    }

    @Override
    public void showPhoneRegister() {
        // Mirror of showAccountRegister: sets the type to 2, shows the phone container and points
        // the toggle back to account registration.
        currentRegType = 2;
        vAccountRegContainer.setVisibility(GONE);
        vPhoneRegContainer.setVisibility(VISIBLE);
        tvOtherReg.setText("帐号注册");
        tvRegViewTitle.setText("手机注册");

        if (!MultiSdkManager.getInstance().isScut3()) {
            Drawable drawableStart = getContext().getResources().getDrawable(getIdByName("sy37_icon_reg_by_user", "drawable"));
            tvOtherReg.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, null, null, null);
        }

        SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_REGISTER_BY_PHONE);
    }

    @Override
    public void verifyCodeBtnStatus(boolean enable) {
        // Null-checked so presenter callbacks that arrive before the layout is inflated do
        // nothing.
        if (tvGetVerifyCode != null) {
            tvGetVerifyCode.setEnabled(enable);
            tvGetVerifyCode.setClickable(enable);
        }
    }

    @Override
    public void verifyCodeBtnText(String text) {
        if (tvGetVerifyCode != null) {
            tvGetVerifyCode.setText(text);
        }
    }
}
