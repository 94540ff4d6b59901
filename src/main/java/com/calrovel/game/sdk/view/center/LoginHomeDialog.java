/*
 * Hosts one login page at a time in a FrameLayout and acts as the listener for every page, so each
 * page reports back here and this dialog picks the next one. Two flows call the server directly:
 * auto login posts the saved account to /login, and one-key register posts to /register/one_key
 * and keeps its answer until the player joins. Every successful path meets in onLoginSuccess,
 * which fills LoginDataContainer before the bind-phone pages read the user token from it.
 * mIsHomePage and mLoginResult decide what back does.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.data.bean.LoginHistory;
import com.calrovel.game.sdk.platform.QYPlatformLogin;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.calrovel.game.sdk.task.liulian.LoginComplete;
import com.calrovel.game.sdk.task.liulian.LoginData;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.view.user.ChooseLoginView;
import com.calrovel.game.sdk.view.user.UserNameRegisterView;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * The login container SDKActivity shows. It starts with the auto login of the saved account
 * (unless isNotAutoLogin) or the account login, and switches between the login views as they ask
 * (OnLoginTypeListener: 1 one-key register, 2 phone register, 3 back, 4 user-name register, 5
 * customer service). A view's login result (the /login map, with "account", "sign",
 * "isBindPhone" and "gameNoticeUrl" besides the fields LoginDataContainer reads) is stored, saved
 * to the history and cookies, then an account with no phone is offered the bind-phone prompt.
 * Closing after a login gives the game 210 with {"msg","token"}; closing before one gives 212.
 * Either way SDKActivity finishes.
 */
public class LoginHomeDialog extends SdkDialog implements AutoLoginView.OnAutoLoginListener,
        AutoLoginView.OnSwitchAccountListener, OnLoginTypeListener, ChooseLoginView.OnLoginClickListener,
        UserLoginView.OnLoginSuccessListener, PhoneLoginView.OnLoginSuccessListener,
        UserNameRegisterView.OnLoginSuccessListener, OneKeyInfoView.OnJoinGameListener,
        BindPhoneTipsView.OnBindPhoneDialogClickListener, BindPhoneView.OnBindPhoneListener {

    private Activity mActivity;
    private FrameLayout mContainer;
    private JsonObjectCoder mJsonObjectCoder;
    // The page shown is the first one (auto login or account login); back closes the dialog there.
    private boolean mIsHomePage;
    // The JSON for 210; set once a login has completed.
    private String mLoginResult;
    /**
     * Kept between oneKeyRegister and onJoinGame, which reuses the server's answer and the plain
     * password as if the player had logged in.
     */
    private Map<String, Object> mOneKeyResult;
    private String mOneKeyPassword;

    public LoginHomeDialog(Activity activity, boolean isNotAutoLogin) {
        super(activity, UtilResources.getStyleId("qy_dialog_login"));
        mActivity = activity;
        mJsonObjectCoder = new JsonObjectCoder();
        setContentView(View.inflate(activity, UtilResources.getLayoutId("qy_login_home_dialog"), null));
        mContainer = (FrameLayout) findViewById(UtilResources.getId("fl_loginHomeContainer"));
        // Touches outside do nothing, so the dialog closes only through back or a finished login.
        setCanceledOnTouchOutside(false);

        // Auto login needs a saved account. Without one, or when the caller turns it off, the
        // account login page comes first.
        if (!isNotAutoLogin && !TextUtils.isEmpty(UserCookies.getInstance(activity).getAccount())) {
            showPage(new AutoLoginView(activity, this, this), true);
        } else {
            showUserLogin();
        }
    }

    private void showPage(View view, boolean isHomePage) {
        // Clearing first keeps a single page in the container.
        mContainer.removeAllViews();
        mContainer.addView(view);
        mIsHomePage = isHomePage;
    }

    private void showUserLogin() {
        showPage(new UserLoginView(mActivity, this, this), true);
    }

    @Override
    public void onAutoLoginListener() {
        // The countdown may end after the dialog was closed.
        if (!isShowing()) {
            // Returning here keeps a closed dialog from starting a request or changing pages.
            return;
        }
        String account = UserCookies.getInstance(mActivity).getAccount();
        LoginHistory history = new LoginHistoryService(mActivity).findByAccount(account);
        // With no history entry for the saved account there is no password to send, so the player
        // logs in by hand.
        if (history == null) {
            showUserLogin();
            return;
        }
        // The stored history password is decoded using the identifier from Utils.getDeviceId as
        // key, then re-encoded with AUTH_KEY for the request. The decoded form is what
        // onLoginSuccess receives.
        final String password = new MD5Decode().authcodeDecode(history.getPassword(),
                Utils.getInstance().getDeviceId(mActivity));

        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", account);
        params.put("userTemp", new MD5Encode().authEncode(password, SdkUrl.AUTH_KEY));

        Utils.getInstance().showProgress(mActivity, "正在登录");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/login"), new NewFetchSdkUrlParams(mActivity).fetchParams(params),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String result = new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "自动登录JSON结果 -> " + result);
                        Map<String, Object> map = mJsonObjectCoder.decode(result, null);
                        // Success needs both HTTP 200 and status 1. A 200 with another status
                        // shows the server's msg, and other HTTP codes show a generic message;
                        // either way the account login page follows.
                        if (statusCode == HttpURLConnection.HTTP_OK && Integer.parseInt(map.get("status").toString()) == 1) {
                            onLoginSuccess(map, password);
                        } else {
                            Utils.getInstance().toast(mActivity, statusCode == HttpURLConnection.HTTP_OK ? map.get("msg").toString() : "登录失败，请重试");
                            showUserLogin();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        // After the parent's failure handling, the player moves to the account
                        // login page instead of staying on auto login.
                        super.onFailure(statusCode, headers, responseBody, error);
                        showUserLogin();
                    }
                });
    }

    @Override
    public void onSwitchAccountListener() {
        showUserLogin();
    }

    @Override
    public void onLoginClickListener(int loginType) {
        // Code 3 and any unknown code fall through to default and return to the account login
        // page.
        switch (loginType) {
            case 1:
                oneKeyRegister();
                break;
            case 2:
                showPage(new PhoneLoginView(mActivity, this, this), false);
                break;
            case 4:
                showPage(new UserNameRegisterView(mActivity, this, this), false);
                break;
            case 5: {
                TipsView tipsView = new TipsView(mActivity);
                tipsView.setTitle("联系客服");
                String tips = InitDataContainer.getInstance().getLoginFbTips();
                // An empty configured tip falls back to a fixed message.
                tipsView.setText(TextUtils.isEmpty(tips) ? "如遇问题，请联系游戏客服。" : tips);
                tipsView.setButText("返回");
                tipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUserLogin();
                    }
                });
                showPage(tipsView, false);
                break;
            }
            default:
                showUserLogin();
                break;
        }
    }

    /**
     * One-key register: the server makes an account and password, which OneKeyInfoView shows
     * before the player enters the game with them.
     */
    private void oneKeyRegister() {
        // Without a network, checkNet has already shown a toast, so nothing else happens.
        if (!Utils.getInstance().checkNet(mActivity)) return;
        Utils.getInstance().showProgress(mActivity, "正在注册");
        // No request fields of its own are passed; fetchParams gets null.
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/one_key"), new NewFetchSdkUrlParams(mActivity).fetchParams(null),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String result = new String(responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "一键注册JSON结果 -> " + result);
                        Map<String, Object> map = mJsonObjectCoder.decode(result, null);
                        // The status field is read only on HTTP 200.
                        if (statusCode != HttpURLConnection.HTTP_OK) {
                            Utils.getInstance().toast(mActivity, "注册失败，请重试");
                        } else if (Integer.parseInt(map.get("status").toString()) == 1) {
                            mOneKeyResult = map;
                            // The password is kept in plain form because OneKeyInfoView receives
                            // it and onJoinGame passes it on.
                            mOneKeyPassword = value(map, "password");
                            showPage(new OneKeyInfoView(mActivity, null, value(map, "gameName"),
                                    value(map, "userName"), mOneKeyPassword, LoginHomeDialog.this), false);
                        } else {
                            Utils.getInstance().toast(mActivity, map.get("msg").toString());
                        }
                    }
                });
    }

    @Override
    public void onJoinGame() {
        // Relies on oneKeyRegister having stored a result; this page is shown only after that
        // success.
        onLoginSuccess(mOneKeyResult, mOneKeyPassword);
    }

    @Override
    public void onLoginSuccess(Map<String, Object> map, String password) {
        // The container is filled first because bindDialogClick later reads the user token from
        // it.
        LoginDataContainer.getInstance().initData(map);
        LoginData loginData = QYPlatformLogin.loginData(map, password);
        // The callback stores the JSON that finishLogin hands to the game. finishLogin passes
        // whatever mLoginResult holds when it runs.
        LoginComplete.getInstance().onCompletes(mActivity, loginData, true, new LoginComplete.OnHandleCompleteListener() {
                    @Override
                    public void onHandleComplete(String result) {
                        mLoginResult = result;
                    }
                });
        // An account that already has a phone skips the prompt and finishes at once.
        if (loginData.isBindPhone()) {
            finishLogin();
        } else {
            showPage(new BindPhoneTipsView(mActivity, null, this), false);
        }
    }

    @Override
    public void bindDialogClick(int type) {
        // Any other choice skips binding and finishes the login.
        if (type == BindPhoneTipsView.BIND_PHONE) {
            showPage(new BindPhoneView(mActivity, LoginDataContainer.getInstance().getUserToken(), this), false);
        } else {
            finishLogin();
        }
    }

    @Override
    public void bindPhoneClick(int type) {
        // Only a confirmed binding shows a toast; every result ends the login.
        if (type == BindPhoneView.BIND_CONFIRM) {
            Utils.getInstance().toast(mActivity, "绑定成功");
        }
        finishLogin();
    }

    @Override
    public void onBackPressed() {
        // Once a login has completed, back completes it rather than cancelling, so the game still
        // gets the result.
        if (mLoginResult != null) {
            finishLogin();
        } else if (!mIsHomePage) {
            showUserLogin();
        } else {
            // Closes the dialog, reports the cancel to the game's listener, then finishes the host
            // Activity.
            dismiss();
            QYSdkManager.defaultSDK().getOnLoginListener().callBack(QYSDKStatusCode.LOGIN_CANCEL, "取消登录");
            mActivity.finish();
        }
    }

    private void finishLogin() {
        // Uses the same order as cancelling: close the dialog, report to the game's listener, then
        // finish the host Activity.
        dismiss();
        QYSdkManager.defaultSDK().getOnLoginListener().callBack(QYSDKStatusCode.LOGIN_SUCCESS, mLoginResult);
        mActivity.finish();
    }

    private static String value(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Missing keys become "", so the views never receive null text.
        return value == null ? "" : value.toString();
    }
}
