/*
 * Shows the account login form and passes user actions to a LoginPresenter. The presenter answers
 * through the ILoginView methods, which fill the name and password fields or toggle the login
 * button, while navigation, loading and login success are handed to the ILoginDialog host. Widgets
 * are inflated and wired on the first attach, presenter data is loaded on every attach, and the
 * presenter is detached on every detach. The saved-account dropdown is built one posted step after
 * inflation from the presenter's stored users; picking or deleting an entry rewrites the two input
 * fields.
 */
package com.ralrotia.account.view.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqResUtils;
import com.belvazo.common.widget.MarqueeTextView;
import com.belvazo.msdk.config.ConfigManager;
import com.ralrotia.account.AccountConfig;
import com.ralrotia.account.UserInfo;
import com.ralrotia.account.presenter.ILoginPresenter;
import com.ralrotia.account.presenter.LoginPresenter;
import com.ralrotia.account.view.BaseView;
import com.ralrotia.account.view.ILoginDialog;
import com.ralrotia.account.view.ILoginView;
import com.ralrotia.account.view.PopListHelper;

import java.util.Map;

/**
 * Login page view. Its UI is built on the first attach, not in the constructor. initView and
 * onAttachedToWindow use loginPresenter, which only the two-argument constructor sets.
 */
public class LoginView extends BaseView implements ILoginView {
    private EditText loginName;
    private EditText loginPW;
    private Button btnLogin;
    private Button toReg;
    private View forgotPwdBtn;
    private ImageView ivSelectAccount;
    private ImageView ivPasswordHide;
    private ImageView ivDoubt;
    /**
     * True while the password is shown as plain text; it starts false, so the field opens masked,
     * and only hidePassword flips it.
     */
    private boolean isShowPwd = false;
    private View loginLayout;

    private ILoginPresenter loginPresenter;
    private PopListHelper popListHelper;
    private ILoginDialog loginDialog;
    private TextView tvTitle;
    private MarqueeTextView downInfo;

    public LoginView(Context context) {
        super(context);
    }

    /**
     * Runs only when ConfigManager reports the splash SDK: it shows the help icon, which routes to
     * the host dialog's helpClick, and restyles the title and both buttons with alternate color
     * and drawable resources looked up by name.
     */
    private void handleSpecialSDK() {
        if (ConfigManager.getInstance(getContext()).isSplashSDK()) {
            LogUtil.i("is special sdk");
            ivDoubt.setVisibility(VISIBLE);
            ivDoubt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.helpClick();
                }

            });
            tvTitle.setText("用户登录");
            tvTitle.setTextColor(getContext().getResources().getColor(getIdByName("s_special_text", "color")));
            btnLogin.setBackground(getContext().getResources().getDrawable(getIdByName("sy37_kefu_submit_simple", "drawable")));
            toReg.setBackground(getContext().getResources().getDrawable(getIdByName("sy37_kefu_reg_simple", "drawable")));

        }
    }

    /**
     * The only constructor that sets the host dialog and creates the presenter; the presenter
     * receives this view so it can call back into setDisName, setPassword and the other ILoginView
     * methods.
     */
    public LoginView(Context context, ILoginDialog loginDialog) {
        super(context);
        this.loginDialog = loginDialog;

        loginPresenter = new LoginPresenter(context, this);

    }


    /**
     * Toggles on the current flag before flipping it: from the initial false, the first click
     * applies HideReturnsTransformationMethod (plain text) with the closed-eye icon and sets the
     * flag to true; the next click restores PasswordTransformationMethod masking with the open-eye
     * icon.
     */
    private void hidePassword() {
        if (isShowPwd) {
            loginPW.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivPasswordHide.setImageResource(SqResUtils.getDrawableId(getContext(), "sy37_user_pwd_eye_open"));
        } else {
            loginPW.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivPasswordHide.setImageResource(SqResUtils.getDrawableId(getContext(), "sy37_user_pwd_eye_close"));
        }
        isShowPwd = !isShowPwd;
    }

    /**
     * Builds a new PopListHelper each time it runs, listing the presenter's stored users and sized
     * from the account row's current width, so that width must already be laid out when this runs.
     */
    private void initAccountList() {
        popListHelper = new PopListHelper();
        popListHelper.initAccountList(getContext(),
                loginPresenter.getUserInfo(),
                loginLayout.getWidth(),
                48,
                new PopListHelper.ItemClickListener() {
                    @Override
                    public void onDelete(UserInfo userInfo) {
                        // The presenter removes the stored user first; the form is then cleared
                        // only if the deleted entry is the one shown. For example, with alias
                        // "abc" and the name field holding "abc", both name and password are
                        // emptied, while a different entry leaves the fields untouched.
                        loginPresenter.deleteUser(userInfo);
                        String alias = userInfo.getAlias();
                        String uname = userInfo.getUname();
                        String currentName = loginName.getText().toString();
                        if ((!TextUtils.isEmpty(alias)
                                && alias.contentEquals(currentName)) || (!TextUtils.isEmpty(uname)
                                && uname.contentEquals(currentName))) {
                            loginName.setText("");
                            loginPW.setText("");
                        }
                    }

                    @Override
                    public void onSelect(UserInfo userInfo) {
                        // Alias wins over uname when it is non-empty, matching the delete check
                        // above, and the stored password is filled in with it so the user can log
                        // in at once.
                        if (!TextUtils.isEmpty(userInfo.getAlias())) {
                            loginName.setText(userInfo.getAlias());
                        } else {
                            loginName.setText(userInfo.getUname());
                        }
                        loginPW.setText(userInfo.getUpwd());
                    }
                });
    }

    /**
     * The tip is hidden when AccountConfig.tips_downinfo is blank after trimming, yet the click
     * handler is attached either way; clicks go to the presenter's handDownInfo.
     */
    private void initDownInfo() {
        if (downInfo == null) return;
        if (TextUtils.isEmpty(AccountConfig.tips_downinfo.trim())) {
            downInfo.setVisibility(GONE);
        } else {
            downInfo.setVisibility(VISIBLE);
            downInfo.setText(AccountConfig.tips_downinfo);
        }
        downInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("down load btn click");
                loginPresenter.handDownInfo();
            }
        });
    }

    /**
     * Inflates the layout into this view, then looks every widget up by resource name through
     * getIdByName, so a renamed layout id leaves that field null.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(getIdByName("sy37_s_login_view", "layout"), this);

        loginName = (EditText) this.findViewById(getIdByName("loginName", "id"));
        loginPW = (EditText) this.findViewById(getIdByName("loginPW", "id"));
        tvTitle = (TextView) this.findViewById(getIdByName("tv_title", "id"));
        toReg = (Button) this.findViewById(getIdByName("toReg", "id"));
        btnLogin = (Button) this.findViewById(getIdByName("toLogin", "id"));
        ivSelectAccount = (ImageView) this.findViewById(getIdByName("fg_select_account", "id"));
        ivPasswordHide = (ImageView) this.findViewById(getIdByName("fg_pwd_login_eye", "id"));
        ivDoubt = (ImageView) this.findViewById(getIdByName("iv_doubt", "id"));
        forgotPwdBtn = findViewById(getIdByName("sy37_login_forget_pwd_btn", "id"));
        downInfo = (MarqueeTextView) this.findViewById(getIdByName("downInfo", "id"));

        loginLayout = findViewById(getIdByName("loginAccount", "id"));
        toReg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_REGISTER_ONE_CLICK_VIEW);
                toRegView();
            }
        });


        forgotPwdBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.forgotPassword();
            }
        });
        ivSelectAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_SELECT_ACCOUNT_BUTTON);
                // Acts as a toggle: a click shows the dropdown anchored to the account row, and a
                // second click while it is open hides it.
                if (!popListHelper.isShowing()) {
                    popListHelper.showAccountList(loginLayout);
                } else {
                    popListHelper.hideAccountList();
                }
            }
        });
        ivPasswordHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePassword();
            }
        });
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw field text, empty or not, to the presenter, which is left to
                // validate it.
                String name = loginName.getText().toString();
                String pwd = loginPW.getText().toString();
                loginPresenter.login(name, pwd);
            }
        });

        // 账号框焦点追踪
        loginName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tracking fires only on gaining focus and only when isQuickClick returns false,
                // so rapid focus changes are not counted twice.
                if (hasFocus && !isQuickClick()) {
                    // 点击登录页面账号输入框
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_LOGIN_INPUT_ACCOUNT);
                }
            }
        });
        // 密码框焦点追踪
        loginPW.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !isQuickClick()) {
                    // 点击登录页面密码输入框
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.FOCUS_LOGIN_INPUT_PASSWORD);
                }
            }
        });
        initDownInfo();
        handleSpecialSDK();
        // Posted rather than called directly so the dropdown is built after this attach pass, when
        // loginLayout is more likely to report its laid-out width instead of 0.
        post(new Runnable() {
            @Override
            public void run() {
                initAccountList();
            }
        });
    }

    @Override
    public void toRegView() {
        loginDialog.toReg();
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
    public void loginSuccess(Map<String, String> loginResult) {
        loginDialog.loginSuccess(loginResult);
    }

    @Override
    public void setDisName(String disPlayName) {
        loginName.setText(disPlayName);
        // Puts the cursor after the last character of the filled name.
        loginName.setSelection(disPlayName.length());
    }

    @Override
    public void setPassword(String password) {
        loginPW.setText(password);
    }

    @Override
    public void enableLoginBtn(boolean enable) {
        // Uses setClickable rather than setEnabled, so the button's look does not change; only its
        // clicks are blocked.
        btnLogin.setClickable(enable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView must run before initData, so that the presenter's callbacks, such as setDisName
        // and setPassword, find their fields assigned. The form is inflated on the first attach only;
        // a later attach links a new presenter, as detach released the old one.
        if (loginName == null) {
            initView();
        } else {
            loginPresenter = new LoginPresenter(getContext(), this);
        }
        // 处理账号数据
        loginPresenter.initData();
        // 进入登录页面
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_LOGIN_VIEW);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach, which is why a reattach must give this view a new presenter before
        // initData.
        loginPresenter.detachView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
