package com.ralrotia.account.view.ui360;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.SDKError;
import com.belvazo.common.util.VersionUtil;
import com.ralrotia.account.AccountCache;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.AccountModImpl;
import com.ralrotia.account.QrCodeInfo;
import com.ralrotia.account.controller.UIVersionManager;
import com.ralrotia.account.view.ILoginDialog;
import com.ralrotia.account.view.IRegSuccessDialog;

import java.util.Map;

public class LoginDialog360 extends BaseDialog implements ILoginDialog {

    private Context context;
    private ViewSwitcher mViewSwitcher;
    private ILoginListener loginListener;
    private LoginView360 loginView;
    private RegisterView360 registerView;
    /**
     * The request type. 1 forces the register page to open, and any other value lets the cached
     * credentials decide.
     */
    private int mType;
    private Handler mHandler;
    private TextView tvVersion;

    public LoginDialog360(Context context, ILoginListener listener, int type) {
        super(context);
        this.context = context;
        this.mType = type;
        this.loginListener = listener;
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void initView() {
        // Called from `onCreate` after `setContentView`, because the lookups need the inflated
        // layout.
        mViewSwitcher = (ViewSwitcher) findViewById(getIdByName("vs_view_container", "id"));
        loginView = new LoginView360(context, this);
        registerView = new RegisterView360(context, this);
        tvVersion = findViewById(getIdByName("sdkVersion", "id"));
        // The version label is optional in the layout. When it is present it shows "v" followed by
        // the SDK version string.
        if (tvVersion != null) {
            tvVersion.setText("v" + VersionUtil.getVersionStr(getContext()));
        }
        // The child indices are fixed. `toLogin` shows 0 and `toReg` shows 1, so this order must
        // match those calls.
        mViewSwitcher.addView(loginView, 0);
        mViewSwitcher.addView(registerView, 1);
        //设置弹窗界面
        Bundle cacheAccount = AccountLogic.getInstance(getContext()).getCachedAccount();
        // Missing keys default to "", so an absent value and an empty value both fail the check
        // below.
        String account = cacheAccount.getString("disname", "");
        String pwd = cacheAccount.getString("password", "");
        // A register request (mType 1) opens on register; otherwise both a cached display name and
        // a password are needed to open on login. If either is empty, the dialog opens on register.
        if (mType == 1 || TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            toReg();
        } else {
            toLogin();
        }
    }

    @Override
    public void loginSuccess(Map<String, String> accountInfo) {
        // Closes the dialog before notifying, so the listener never runs with the dialog still
        // showing.
        dismiss();
        if (loginListener != null) {
            loginListener.onSuccess(accountInfo);
        }
    }

    @Override
    public void accountRegSuccess(Map<String, String> accountInfo) {
        dismiss();
        String username = AccountCache.getUsername(getContext());
        String password = AccountCache.getPassword(getContext());
        // Uses the auto-registration path only when the cached username equals the stored auto
        // name and the auto state is true. Any other account reports success straight away.
        if (username.equals(AccountCache.getAutoName(getContext())) && AccountCache.getAutoState(getContext())) {
            QrCodeInfo qrCodeInfo = AccountLogic.getInstance(getContext()).getQrCodeInfo();
            UIVersionManager.getInstance(getContext()).getLoginController().showRegSuccessDialog(username, password, qrCodeInfo, new IRegSuccessDialog.EnterGameListener() {
                @Override
                public void cancel() {
                    // Cancelling the success dialog reports a login cancel even though the account
                    // was registered.
                    loginListener.onFailure(SDKError.ACCOUNT_LOGIN_CANCEL.code, SDKError.ACCOUNT_LOGIN_CANCEL.message);
                }

                @Override
                public void enterGame() {
                    loginListener.onSuccess(accountInfo);
                }
            });
        } else {
            loginListener.onSuccess(accountInfo);
        }
    }

    @Override
    public void phoneRegSuccess(Map<String, String> accountInfo) {
        dismiss();
        if (loginListener != null) {
            loginListener.onSuccess(accountInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdByName("sy37_s_login_dialog_360", "layout"));
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only the back key reports a cancel. Every key, including back, is then passed to the
        // base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginListener != null) {
                loginListener.onFailure(SDKError.ACCOUNT_LOGIN_CANCEL.code,
                        SDKError.ACCOUNT_LOGIN_CANCEL.message);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void toLogin() {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_LOGIN_VIEW);
        // Tracks the view-entered event before switching, while `toReg` switches first and then
        // tracks.
        mViewSwitcher.setDisplayedChild(0);
    }

    @Override
    public void toReg() {
        mViewSwitcher.setDisplayedChild(1);
        //注册界面
        if (registerView.currentRegType() == 3) {
            SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_REGISTER_ACCOUNT_VIEW);
        } else {
            SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_REGISTER_BY_PHONE);
        }
    }

    @Override
    public void helpClick() {
        //点击客服,点击帮助按钮
        AccountModImpl.showDoubtView(context);
    }

}
