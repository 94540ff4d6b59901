/*
 * Builds the account login panel inside a BaseView and wires each control to a LoginPresenter
 * created in the two-argument constructor. The presenter pushes data back through the ILoginView
 * methods: name, password, button state, loading and success. Navigation and loading indicators go
 * on to the owning ILoginDialog. Attaching runs initView and then presenter.initData, and
 * detaching calls presenter.detachView. The saved-account popup is built in a posted runnable
 * after layout, so it can read the account row's measured width.
 */
package com.ralrotia.account.view.ui360;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.LogUtil;
import com.belvazo.msdk.config.ConfigManager;
import com.belvazo.msdk.config.MultiSdkManager;
import com.ralrotia.account.AccountConfig;
import com.ralrotia.account.UserInfo;
import com.ralrotia.account.presenter.ILoginPresenter;
import com.ralrotia.account.presenter.LoginPresenter;
import com.ralrotia.account.view.BaseView;
import com.ralrotia.account.view.ILoginDialog;
import com.ralrotia.account.view.ILoginView;
import com.ralrotia.account.view.PopListHelper;

import java.util.Map;

public class LoginView360 extends BaseView implements ILoginView {

    private View rootView;
    private ImageView ivLogo, ivDoubt, ivPasswordHide, ivSelectAccount;
    private TextView toReg, tvForgotPW, btnLogin;
    private View loginAccountRow;
    private EditText loginPW, loginName;
    /**
     * Toggled only by hidePassword; false means the password field masks its text.
     */
    private boolean isShowPwd = false; //是否显示密码
    /**
     * Set only by the two-argument constructor; the help click and the loading, success and
     * register calls all pass through it.
     */
    private ILoginDialog loginDialog;
    /**
     * Set only by the two-argument constructor; attach, detach, clicks and the account popup all
     * call through it.
     */
    private ILoginPresenter presenter;
    /**
     * Created in initAccountList once the posted runnable runs, and holds the saved-account popup
     * that the select-account icon toggles.
     */
    private PopListHelper popListHelper;
    private TextView downInfo; //下载信息

    private Context context;
    public LoginView360(Context context) {
        super(context);
    }

    public LoginView360(Context context, ILoginDialog loginDialog) {
        this(context);
        this.loginDialog = loginDialog;
        this.context = context;
        // The presenter is built last and given this view, so it can call back into the ILoginView
        // methods below.
        presenter = new LoginPresenter(context, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView returns early once rootView exists, so on later attaches only
        // presenter.initData runs again.
        initView();
        presenter.initData();
    }

    private void handleSpecialSDK() {
        // When the config reports a splash or less-function SDK, unless the multi-SDK manager
        // reports Scut3, the logo is hidden and both buttons are restyled; otherwise the layout's
        // own look stays.
        if ((ConfigManager.getInstance(context).isSplashSDK() ||
                ConfigManager.getInstance(context).isLessFunction()) && !MultiSdkManager.getInstance().isScut3()) {
            //隐藏登录按钮上面的logo
            ivLogo.setVisibility(INVISIBLE);
            //登录按钮
            btnLogin.setBackground(context.getResources().getDrawable(getIdByName("sy37_shape_login_btn_bg_blue_j", "drawable")));
            //注册按钮
            toReg.setBackground(context.getResources().getDrawable(getIdByName("sy37_shape_login_btn_bg_orange_j", "drawable")));
        }

    }

    /**
     * 隐藏密码
     */
    private void hidePassword() {
        // The text is read before the transformation changes and written back afterwards, so the
        // field keeps its content across the toggle.
        String pwd = loginPW.getText().toString();
        if (isShowPwd) {
            //显示密码 则隐藏
            loginPW.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivPasswordHide.setImageResource(getIdByName("sy37_user_pwd_eye_close", "drawable"));
        } else {
            //隐藏密码 则显示
            loginPW.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivPasswordHide.setImageResource(getIdByName("sy37_user_pwd_eye_open", "drawable"));
        }
        // The flag is flipped after the new mode is applied, so it describes the current state:
        // starting from false, one tap shows plain text with the open-eye icon and leaves
        // isShowPwd true.
        isShowPwd = !isShowPwd;
        loginPW.setText(pwd);
    }

    private void initAccountList() {
        popListHelper = new PopListHelper();
        // This runs from a posted runnable, so loginAccountRow has been laid out and getWidth
        // gives its real width, which is passed to the popup.
        popListHelper.initAccountList(getContext(), presenter.getUserInfo(), loginAccountRow.getWidth(), 49, new PopListHelper.ItemClickListener() {
            @Override
            public void onDelete(UserInfo userInfo) {

                // After the presenter deletes the account, both input fields are cleared if the
                // removed account is the one currently shown.
                presenter.deleteUser(userInfo);
                String alias = userInfo.getAlias();
                String uname = userInfo.getUname();
                String name = loginName.getText().toString();          //输入账号的值
                // The negated condition is true only when alias is non-empty and equals the typed
                // name: alias "abc" with field "abc" clears and returns, while an empty alias
                // falls through to the uname check.
                if (!(TextUtils.isEmpty(alias) || !alias.contentEquals(name))) {
                    loginName.setText("");
                    loginPW.setText("");
                    return;
                }
                if (!(TextUtils.isEmpty(uname) || !uname.contentEquals(name))) {
                    loginName.setText("");
                    loginPW.setText("");
                }

            }

            @Override
            public void onSelect(UserInfo userInfo) {
                // The alias is preferred over uname when present, and the stored password is
                // filled in with either.
                if (!TextUtils.isEmpty(userInfo.getAlias())) {
                    loginName.setText(userInfo.getAlias());
                } else {
                    loginName.setText(userInfo.getUname());
                }
                loginPW.setText(userInfo.getUpwd());
            }
        });
    }

    private void initDownInfo(){
        // Returns quietly if the layout has no tv_sub_info view.
        if (downInfo == null) return;
        // Whitespace-only tips count as empty and hide the view; otherwise the untrimmed text is
        // shown.
        if (TextUtils.isEmpty(AccountConfig.tips_downinfo.trim())) {
            downInfo.setVisibility(GONE);
        }else{
            downInfo.setVisibility(VISIBLE);
            downInfo.setText(AccountConfig.tips_downinfo);
        }
        // The click handler is attached even when the view is hidden.
        downInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("down load btn click");
                presenter.handDownInfo();
            }
        });

    }

    private void initView() {
        // This guard makes the method run once, so views and listeners are not duplicated on
        // repeated attaches.
        if (null != rootView) return;
        // Inflated without a parent, then attached to this view by addView once the listeners are
        // set.
        rootView = LayoutInflater.from(getContext()).inflate(getIdByName("sy37_s_login_view_360", "layout"), null);
        ivLogo = rootView.findViewById(getIdByName("iv_logo", "id"));
        ivDoubt = rootView.findViewById(getIdByName("iv_doubt", "id"));
        ivPasswordHide = rootView.findViewById(getIdByName("iv_password_hide", "id"));
        ivSelectAccount = rootView.findViewById(getIdByName("iv_select_account", "id"));
        tvForgotPW = rootView.findViewById(getIdByName("tv_forgot_pwd", "id"));
        loginPW = rootView.findViewById(getIdByName("et_pwd", "id"));
        loginName = rootView.findViewById(getIdByName("et_account", "id"));
        btnLogin = rootView.findViewById(getIdByName("tv_login", "id"));
        toReg = rootView.findViewById(getIdByName("tv_one_key_reg", "id"));
        downInfo = rootView.findViewById(getIdByName("tv_sub_info", "id"));
        loginAccountRow = rootView.findViewById(getIdByName("ll_account_row", "id"));



        toReg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked first, then handed to the dialog via toRegView.
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_REGISTER_ONE_CLICK_VIEW);
                toRegView();
            }
        });

        tvForgotPW.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.forgotPassword();
            }
        });

        //选择账号
        ivSelectAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_SELECT_ACCOUNT_BUTTON);
                // Each tap toggles the popup, showing it under the account row or hiding it if it
                // is already open.
                if (!popListHelper.isShowing()) {
                    popListHelper.showAccountList(loginAccountRow);
                } else {
                    popListHelper.hideAccountList();
                }
            }
        });

        //隐藏或显示密码 切换
        ivPasswordHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePassword();
            }
        });
        //帮助按钮
        ivDoubt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.helpClick();
            }
        });
        //登录按钮
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text goes to the presenter unchanged; no validation happens here.
                String name = loginName.getText().toString();
                String pwd = loginPW.getText().toString();
                presenter.login(name, pwd);

            }
        });

        addView(rootView);

        loginName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus is tracked only when it is gained, and is skipped whenever isQuickClick
                // reports true.
                if (!hasFocus || isQuickClick()) return;
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_LOGIN_INPUT_ACCOUNT);
            }
        });

        loginPW.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || isQuickClick()) return;
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_LOGIN_INPUT_PASSWORD);
            }
        });
        // Text and styling run after all views are found, since both read the fields assigned
        // above.
        initDownInfo();
        handleSpecialSDK();
        //初始化成功后初始化本地用户显示界面
        post(new Runnable() {
            @Override
            public void run() {
                // By the time the queued runnable runs, the row has a measured width for the
                // popup.
                initAccountList();
            }
        });

    }

    @Override
    public void enableLoginBtn(boolean enable) {
        btnLogin.setEnabled(enable);
    }

    @Override
    public void hideLoading() {
        loginDialog.hideLoading();
    }

    @Override
    public void loginSuccess(Map<String, String> userInfo) {
        loginDialog.loginSuccess(userInfo);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches the presenter on each detach; reattaching calls initData on the same presenter
        // again.
        presenter.detachView();
    }

    @Override
    public void setDisName(String disName) {
        LogUtil.e("set dis name is " + disName);
        loginName.setText(disName);
        // Places the cursor at the end of the name just set.
        loginName.setSelection(disName.length());
    }

    @Override
    public void setPassword(String password) {
        LogUtil.e("set password");
        loginPW.setText(password);
    }

    @Override
    public void showLoading() {
        loginDialog.showLoading();
    }

    @Override
    public void toRegView() {
        loginDialog.toReg();
    }
}
