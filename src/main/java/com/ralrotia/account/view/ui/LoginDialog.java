/*
 * Hosts the login and register pages in one dialog through a ViewSwitcher, with the login view at
 * index 0 and the register view at index 1, and reports the end result to an ILoginListener. The
 * child views call back into it through ILoginDialog to switch pages, open help and report
 * success, and each success dismisses the dialog before notifying the listener. Pressing back
 * reports a login-cancel failure. An account registration may first show a register-success dialog
 * with QR code info before the listener hears the outcome.
 */
package com.ralrotia.account.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.SDKError;
import com.belvazo.common.util.VersionUtil;
import com.belvazo.msdk.config.ConfigManager;
import com.ralrotia.account.AccountCache;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.AccountModImpl;
import com.ralrotia.account.QrCodeInfo;
import com.ralrotia.account.controller.UIVersionManager;
import com.ralrotia.account.view.ILoginDialog;
import com.ralrotia.account.view.IRegSuccessDialog;

import java.util.Map;

/**
 * 登录、注册弹窗
 */

public class LoginDialog extends BaseDialog implements ILoginDialog {

	//用户操作回调接口
    private ILoginListener mListener;
  //登录、注册切换视图
    private ViewSwitcher mViewSwitcher;
    private Handler mHandler;
    
    /**
     * Page asked for: 0 login, 1 register.
     */
    private int mType;
    private View loginView;
    private RegisterView registerView;
    private ImageView ivHelp;
    private View vTitleBar;
    private TextView tvVersion;

    public LoginDialog(Context context, ILoginListener listener, int type) {
        super(context);
        this.mListener = listener;
        this.mType = type;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void helpClick() {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_HELP_MENU);
        AccountModImpl.showDoubtView(getContext());
    }

    @Override
    public void toReg() {
        // Index 1 is the register view added in initView; a register type of 3 is tracked as the
        // account page, and any other type as the phone page.
        mViewSwitcher.setDisplayedChild(1);
        if (registerView.currentRegType() == 3){
            SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_REGISTER_ACCOUNT_VIEW);
        }else {
            SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_REGISTER_BY_PHONE);
        }
    }

    @Override
    public void toLogin() {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_LOGIN_VIEW);
        mViewSwitcher.setDisplayedChild(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdByName("sy37_s_login_dialog", "layout"));
        initView();
        initSpecialSDK();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only the back key reports cancel to the listener; the event is still passed to super for
        // normal handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //登录取消
            mListener.onFailure(SDKError.ACCOUNT_LOGIN_CANCEL.code, SDKError.ACCOUNT_LOGIN_CANCEL.message);
        }
        return super.onKeyDown(keyCode, event);
    }
    private void initView () {
    	mViewSwitcher = (ViewSwitcher) findViewById(getIdByName("vs_view_container", "id"));
        ivHelp = (ImageView) findViewById(getIdByName("help", "id"));
        vTitleBar = findViewById(getIdByName("title_bar", "id"));
        tvVersion = (TextView) findViewById(getIdByName("sdkVersion", "id"));
    	// Both pages take this dialog as their ILoginDialog, and the addView order fixes the
    	// indexes that toLogin and toReg switch to.
    	loginView = new LoginView(getContext(), this);
        registerView = new RegisterView(getContext(), this);

        mViewSwitcher.addView(loginView, 0);
        mViewSwitcher.addView(registerView, 1);

        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpClick();
            }
        });
        // Prefixes "v" to the version string, so 1.2.3 shows as v1.2.3.
        tvVersion.setText("v"+VersionUtil.getVersionStr(getContext()));

        // Chooses the starting view: the register view when asked for (mType 1), otherwise the
        // login view only when both the cached name and the password are non-empty, otherwise the
        // register view. Missing keys read as "".
        Bundle account = AccountLogic.getInstance(getContext()).getCachedAccount();
        String disname = account.getString("disname", "");
        String password = account.getString("password", "");
        if (mType != 1 && !TextUtils.isEmpty(disname) && !TextUtils.isEmpty(password)) {
            // 有账号密码，显示登录界面
            toLogin();
        }else{
            toReg();
        }
    }

    public void initSpecialSDK(){
        // In either ConfigManager mode, the title bar and version label are hidden; this runs
        // after initView, so the views have already been found.
        if (ConfigManager.getInstance(getContext()).isSplashSDK() ||
                ConfigManager.getInstance(getContext()).isLessFunction()) {
            vTitleBar.setVisibility(View.GONE);
            tvVersion.setVisibility(View.GONE);
        }
    }

    @Override
    public void loginSuccess(Map<String, String> data) {
        // Login and phone registration end the same way: close the dialog, then pass the data
        // straight to the listener.
        dismiss();
        mListener.onSuccess(data);
    }

    @Override
    public void phoneRegSuccess(Map<String, String> data) {
        dismiss();
        mListener.onSuccess(data);
    }


    @Override
    public void accountRegSuccess(final Map<String, String> data) {
        dismiss();
        // A follow-up dialog with the credentials and QR code info is shown only when the cached
        // username equals the cached auto name and the auto state flag is set; otherwise the data
        // goes straight to the listener.
        String username = AccountCache.getUsername(getContext());
        String password = AccountCache.getPassword(getContext());
        if (username.equals(AccountCache.getAutoName(getContext())) && AccountCache.getAutoState(getContext())) {
            QrCodeInfo info = AccountLogic.getInstance(getContext()).getQrCodeInfo();
            UIVersionManager.getInstance(getContext()).getLoginController().showRegSuccessDialog(username, password, info, new IRegSuccessDialog.EnterGameListener() {
                @Override
                public void enterGame() {
                    // Entering the game delivers the registration data as a success, while
                    // cancelling reports a login-cancel failure.
                    mListener.onSuccess(data);
                }

                @Override
                public void cancel() {
                    mListener.onFailure(SDKError.ACCOUNT_LOGIN_CANCEL.code, SDKError.ACCOUNT_LOGIN_CANCEL.message);
                }
            });
        }else{
            mListener.onSuccess(data);
        }
    }
}
