/*
 * Presenter behind the login screen: it fills the name and password fields from cached credentials
 * or the saved account list, and sends logins through AccountLogic while driving the view's
 * loading state and result. Before a login it may first show the user agreement, and it only goes
 * on when that agreement returns true, by calling login again with the same input. It also opens
 * the forgot-password web page with query parameters, and it handles the download-info banner by
 * opening a URL, starting an app or downloading an APK. Every view call is guarded by a null check
 * on mView, so a detached view simply receives nothing.
 */
package com.ralrotia.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sq.sdk.tool.a.d;
import com.belvazo.common.mvp.BasePresenter;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.ToastUtil;
import com.ralrotia.account.AccountCache;
import com.ralrotia.account.AccountConfig;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.AccountTools;
import com.ralrotia.account.UrlConstant;
import com.ralrotia.account.UserInfo;
import com.ralrotia.account.download.DownloaderUtil;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.view.ILoginView;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class LoginPresenter extends BasePresenter<ILoginView> implements ILoginPresenter {

    public LoginPresenter(Context context, ILoginView loginView) {
        super(context, loginView);
    }

    @Override
    public void deleteUser(UserInfo userInfo) {
        // The saved entry is removed by username alone, so any other field of the UserInfo has no
        // effect on which entry goes.
        AccountTools.delAccountFromFile(context, userInfo.getUname());
    }

    @Override
    public void forgotPassword() {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_FORGET_PASSWORD);
        ToastUtil.showToast(context, "忘记密码");

        // Each of the three parameters is added only when it is non-empty, so an empty username
        // leaves uname out of the URL entirely.
        String locale = AppUtils.getLocaleLanguage().toLowerCase();
        String gname = AppUtils.getAppName(context);
        String uname = AccountCache.getUsername(context);

        StringBuilder target = new StringBuilder();
        // The first separator depends on whether FORGET_PWD already carries a query string. For
        // example, with no '?' in it, locale "en", app name "Game" and username "bob", the suffix
        // becomes "?locale=en&gn=Game&uname=bob"; with a '?' already present it starts with "&"
        // instead.
        if (UrlConstant.FORGET_PWD.contains("?")) {
            target.append("&");
        } else {
            target.append("?");
        }
        if (!"".equals(locale)) {
            target.append("locale=" + locale);
        }
        if (!"".equals(gname)) {
            // The app name and the username are URL-encoded; locale is appended as it is.
            target.append("&gn=" + URLEncoder.encode(gname));
        }
        if (!"".equals(uname)) {
            target.append("&uname=" + URLEncoder.encode(uname));
        }

        LogUtil.i(target.toString());

        String url = UrlConstant.FORGET_PWD + target.toString();

        AppUtils.toSQWebUrl(context, url, "忘记密码");
    }

    @Override
    public List<UserInfo> getUserInfo() {
        return AccountTools.getAccountFromFile(context);
    }

    @Override
    public void handDownInfo() {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_MARQUEE);
        // There are three outcomes. With no package name, downinfo_url is opened when it is set.
        // With a package name and a true result from d.a, that package is started. Otherwise
        // downinfo_url is downloaded as "apk".
        String packageName = AccountConfig.packageName;
        LogUtil.i("download info package name " + AccountConfig.packageName);
        if(TextUtils.isEmpty(packageName)) { // 未传包名，则直接点击跳转url
            LogUtil.i("down load info url: " + AccountConfig.downinfo_url);
            if(!TextUtils.isEmpty(AccountConfig.downinfo_url)) {
                AppUtils.toSdkUrl(context, AccountConfig.downinfo_url);
            }
        } else {
            if(d.a(context, packageName)) { // 手机已安装该app，直接打开
                AppUtils.startAppFromPackage(context, packageName);
            } else {
                DownloaderUtil downloaderUtil = new DownloaderUtil(context);
                downloaderUtil.download(AccountConfig.downinfo_url, "apk");
            }
        }
    }

    @Override
    public void initData() {
        String accName = AccountCache.getUsername(context);
        String password = AccountCache.getPassword(context);
        String alias = AccountCache.getAccountAlias(context);
        // Cached username plus password take priority over the account file, and the alias is
        // shown in place of the username when one is cached.
        if (!TextUtils.isEmpty(accName) && !TextUtils.isEmpty(password)) {
            String disname = TextUtils.isEmpty(alias) ? accName : alias;
            if (mView != null) {
                mView.setDisName(disname);
                mView.setPassword(password);
            }
        } else {
            // Falls back to the last entry of the saved list; with three saved accounts the third
            // one is shown. A null or empty list leaves both fields as they were.
            List<UserInfo> userList = AccountTools.getAccountFromFile(context);
            if (userList == null || userList.size() == 0) {
                return;
            }
            String disName;

            UserInfo userInfo = userList.get(userList.size() - 1);
            if (!TextUtils.isEmpty(userInfo.getAlias())) {
                disName = userInfo.getAlias();
            } else {
                disName = userInfo.getUname();
            }
            String pwd = userInfo.getUpwd();

            //设置界面显示的用户名和密码
            if (mView != null) {
                mView.setPassword(pwd);
                mView.setDisName(disName);
            }
        }

    }

    @Override
    public void login(final String logName, final String logPw) {
        if (!TextUtils.isEmpty(logName) && !TextUtils.isEmpty(logPw)) {
            // When the agreement must be shown, this call returns without logging in. Its listener
            // re-enters login with the same name and password, where needShow is checked again,
            // and a false status drops the attempt.
            if (UAgreeManager.getInstance(context).needShow(UAgreeManager.TYPE_LOGIN, logName)) {
                UAgreeManager.getInstance(context).showUAgree(UAgreeManager.TYPE_LOGIN, logName, new UAgreeManager.UAgreeListener() {
                    @Override
                    public void callback(boolean status) {
                        if (status) {
                            login(logName, logPw);
                        }
                    }
                });
                return;
            }

            // The button stays disabled and loading stays shown until one of the callbacks below
            // restores them, which keeps a second tap from starting another request meanwhile.
            if (mView != null) {
                mView.enableLoginBtn(false);
                mView.showLoading();
            }

            SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_LOGIN_NOW);
            AccountLogic.getInstance(context).accountLogin(logName, logPw, new AccountLogic.AccountListener() {
                @Override
                public void onFailure(int code, String msg) {
                    if (mView != null) {
                        mView.hideLoading();
                        mView.enableLoginBtn(true);
                    }
                    // The server message is still shown as a toast when the view has already gone.
                    ToastUtil.showToast(context, msg);
                }

                @Override
                public void onSuccess(Map<String, String> result) {
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUCCESS_OF_SQ_LOGIN);
                    LogUtil.i("login success");

                    if (mView != null) {
                        mView.hideLoading();
                        mView.enableLoginBtn(true);
                        // The result map from AccountLogic goes to the view unchanged, after the
                        // button and loading state are restored.
                        mView.loginSuccess(result);
                    }
                }
            });
        } else {
            ToastUtil.showToast(context, "请输入正确的帐号和密码");
        }

    }
}
