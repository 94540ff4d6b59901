/*
 * Drives the phone-and-password login page and its side actions. login validates the input,
 * disables the button, shows loading and runs the user-agreement check; only after that check does
 * phoneLogin send the request, and its callbacks restore the view and, on success, notify the view
 * and the login listener. initData prefills the form from saved accounts that carry a phone
 * number. The social, register, forgot-password and download actions each record a tracking event
 * before acting.
 */
package com.ralrotia.account.presenter.soical;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sq.sdk.tool.a.d;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.ToastUtil;
import com.ralrotia.account.AccountCache;
import com.ralrotia.account.AccountConfig;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.account.AccountModImpl;
import com.ralrotia.account.AccountTools;
import com.ralrotia.account.UrlConstant;
import com.ralrotia.account.UserInfo;
import com.ralrotia.account.download.DownloaderUtil;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.util.SocialAccountUtil;
import com.ralrotia.account.view.uisocial.ISocialLoginView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快速登录（登陆）
 *
 */
public class SocialLoginPresenter extends BaseAccountPresenter<ISocialLoginView> implements ISocialLoginPresenter{

    /**
     * 是否显示了密码
     */
    private boolean isShowPwd;

    public SocialLoginPresenter(Context context, ISocialLoginView view) {
        super(context, view);
        view.setPresenter(this);
    }


    @Override
    public void forgotPassword() {

        SqTrackActionManager.getInstance().trackAction(SqTrackAction.UL_FORGET_PW);

        ToastUtil.showToast(context, "忘记密码");

        String locale = AppUtils.getLocaleLanguage().toLowerCase();
        String gameName = AppUtils.getAppName(context);
        String uname = AccountCache.getUsername(context);

        // The query starts with & when the base URL already has a query and with ? otherwise, then
        // adds each non-empty value; e.g. locale "en" and game name "My Game" on a base without ?
        // give ?locale=en&gn=My+Game, with gn form-encoded by URLEncoder and uname appended as is.
        StringBuilder str = new StringBuilder();
        if(UrlConstant.FORGET_PWD.contains("?")){
            str.append("&");
        }else{
            str.append("?");
        }
        if(!"".equals(locale)){
            str.append("locale=" + locale);
        }
        if(!"".equals(gameName)){
            str.append("&gn=" + URLEncoder.encode(gameName));
        }
        if(!"".equals(uname)){
            str.append("&uname=" + uname);
        }
        LogUtil.i(str.toString());

        AppUtils.toSQWebUrl(context , UrlConstant.FORGET_PWD + str.toString() , "忘记密码");
    }

    @Override
    public void handDownInfo() {

        SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_MARQUEE);

        String packageName = AccountConfig.packageName;

        LogUtil.i("download info package name " + AccountConfig.packageName);

        // There are three outcomes: with no package name, only the download-info URL is opened,
        // and nothing happens if that URL is empty too; otherwise the result of d.a for the
        // package chooses between launching that package and downloading the same URL as an apk.
        if(TextUtils.isEmpty(packageName)){
            LogUtil.i("down load info url: "+ AccountConfig.downinfo_url);
            if(!TextUtils.isEmpty(AccountConfig.downinfo_url)){
                AppUtils.toSdkUrl(context, AccountConfig.downinfo_url);
            }
        }else if(d.a(context, packageName)){
            AppUtils.startAppFromPackage(context, packageName);
        }else{
            new DownloaderUtil(context).download(AccountConfig.downinfo_url , "apk");
        }
    }

    @Override
    public void deleteUser(UserInfo user) {
    }

    /**
     * Returns a new list, never null, holding only the saved accounts with a non-empty phone, in
     * file order; a null or empty account file gives an empty list.
     */
    @Override
    public List<UserInfo> getUserInfo() {

        List<UserInfo> users = new ArrayList<UserInfo>();
        List<UserInfo> account = AccountTools.getAccountFromFile(context);
        if(account != null && account.size()>0){
            for (UserInfo user : account) {
                if(!TextUtils.isEmpty(user.getPhone())){
                    users.add(user);
                }
            }
        }

        return users;
    }

    @Override
    public void helpClick() {
        AccountModImpl.showDoubtView(context);
    }

    @Override
    public void login(String phone, String pwd) {

        SqTrackActionManager.getInstance().trackAction(SqTrackAction.UL_LOGIN);

        // Rejecting here, before loading is shown, means no view state has to be restored; past
        // this point the button stays disabled until a login callback or a declined agreement
        // re-enables it.
        if(TextUtils.isEmpty(phone)|| TextUtils.isEmpty(pwd)){
            ToastUtil.showToast(context, "请输入正确的帐号和密码");
            return;
        }

        if(mView != null){
            mView.loginEnabel(false);
            mView.showLoading();
        }

        // The request is sent only from proceed, that is once no agreement is needed or the user
        // has accepted it.
        checkUAgree(new SocialAccountUtil.OnUAgreeProcessListener() {
            @Override
            public void uagreeStatus(boolean on) {

            }

            @Override
            public void proceed() {
                phoneLogin(phone, pwd);
            }
        });
    }

    private void phoneLogin(String phone, String pwd){
        AccountLogic.getInstance(context).accountLogin(phone, pwd, true, new AccountLogic.AccountListener() {
            @Override
            public void onSuccess(Map<String, String> info) {

                SqTrackActionManager.getInstance().trackAction(SqTrackAction.SUCCESS_OF_SQ_LOGIN);

                LogUtil.i("login success");

                // The listener is notified only while the view is present, so a missing view also
                // suppresses mLoginListener.
                if(mView != null) {
                    mView.hideLoading();
                    mView.loginEnabel(true);
                    mView.loginSuccess(info);

                    if(mLoginListener != null){
                        mLoginListener.onSuccess(info);
                    }
                }
            }

            @Override
            public void onFailure(int errResultCode, String message) {
                if(mView != null) {
                    mView.hideLoading();
                    mView.loginEnabel(true);
                }
                // The failure message is shown even when the view is gone.
                ToastUtil.showToast(context, message);
            }
        });
    }

    /**
     * Asks the agreement manager whether the login agreement must be shown for the phone currently
     * in the view. If not, proceed runs right away on the calling thread; if so, it runs only
     * after the user accepts. Declining hides loading and re-enables the button without calling
     * the listener.
     */
    public void checkUAgree(SocialAccountUtil.OnUAgreeProcessListener processListener ){
        UAgreeManager uAgreeManager = UAgreeManager.getInstance(context);
        // 需要弹协议吗
        boolean needShow = uAgreeManager.needShow(UAgreeManager.TYPE_LOGIN, mView.getPhone());
        if(needShow){
            uAgreeManager.showUAgree(UAgreeManager.TYPE_LOGIN, mView.getPhone(), new UAgreeManager.UAgreeListener() {
                @Override
                public void callback(boolean isAccept) {

                    if(isAccept) {
                        if(processListener != null) {
                            processListener.proceed();
                        }
                    }else{
                        if(mView != null) {
                            mView.hideLoading();
                            mView.loginEnabel(true);
                        }
                    }
                }
            });
        }else{
            if(processListener != null) {
                processListener.proceed();
            }
        }
    }

    @Override
    public View getView() {
        return (View) mView;
    }

    /**
     * Prefills the phone and stored password from the last entry of getUserInfo; with no
     * phone-bearing accounts the fields are left as they are.
     */
    @Override
    public void initData() {
        super.initData();

        List<UserInfo> userInfos = getUserInfo();
        if (null != userInfos && userInfos.size() > 0) {

            // 使用最近登录的那个
            UserInfo userInfo = userInfos.get(userInfos.size()-1);
            mView.setPhone(userInfo.getPhone());
            mView.setPwd(userInfo.getUpwd());
        }
    }

    @Override
    public void pagerReg() {
        SqTrackActionManager.getInstance().trackAction(SqTrackAction.UL_PHONE_REGISTER);
        // Index 1 is the one pagerReg also uses on the welcome page; pagerLogin switches to 2 and
        // pagerWelcome to 0.
        onSwitch(1);
    }

    /**
     * Types 0 and 1 get their own tracking events before and after authorization; any other type
     * skips tracking but is still passed to parsePlatformType. No agreement check runs on this
     * path, and context must be an Activity or the cast throws ClassCastException.
     */
    @Override
    public void socialLogin(final int type) {

        if(type == 0){
            SqTrackActionManager.getInstance().trackAction(SqTrackAction.UL_QQ_REGISTER);
        }else if(type == 1){
            SqTrackActionManager.getInstance().trackAction(SqTrackAction.UL_WX_REGISTER);
        }

        SocialAccountUtil.socialLoginAuthorize((Activity) context, SocialAccountUtil.parsePlatformType(type), new AccountLogic.AccountListener() {
            @Override
            public void onSuccess(Map<String,String> info) {

                if(type == 0){
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.Q_LOGIN_SUCCESS);
                }else if(type == 1){
                    SqTrackActionManager.getInstance().trackAction(SqTrackAction.WX_LOGIN_SUCCESS);
                }

                // Loading is not touched here because this path never showed it.
                if(mView != null) {
                    mView.loginSuccess(info);

                    if(mLoginListener != null){
                        mLoginListener.onSuccess(info);
                    }
                }
            }

            @Override
            public void onFailure(int errResultCode, String message) {
                ToastUtil.showToast(context, message);
            }
        });
    }

    @Override
    public void togglePwd() {

        // The flag flips before tracking, so both the event and the view reflect the new state; it
        // starts false, so the first call shows the password.
        isShowPwd = !isShowPwd;

        SqTrackActionManager.getInstance().trackAction(isShowPwd ? SqTrackAction.UL_VIEW_PW : SqTrackAction.UL_HIDE_PW);

        mView.togglePwd(isShowPwd);
    }





}
