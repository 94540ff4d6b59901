package com.ralrotia.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belvazo.common.mod.BaseMod;
import com.belvazo.common.mod.account.IAccountChangeListener;
import com.belvazo.common.mod.account.IAccountMod;
import com.belvazo.common.mod.account.IBackToGameLoginListener;
import com.belvazo.common.mod.account.ILoginListener;
import com.belvazo.common.mod.account.IScreenshotListener;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.ZipString;
import com.belvazo.msdk.config.ConfigManager;
import com.ralrotia.account.controller.UIVersionManager;
import com.ralrotia.account.floatview.CustomerFloatConfig;
import com.ralrotia.account.floatview.LoginInfoUtil;
import com.ralrotia.account.floatview.SqFloatViewManager;
import com.ralrotia.account.screenshot.ScreenshotManager;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.view.DoubtGuideDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account module: login, registration, change of account and logout through the login flow
 * of the configured UI version, and the signed-in account's data. After a login it shows the
 * float menu on the game's activity with the entries the login's answer gives.
 */
public class AccountModImpl extends BaseMod implements IAccountMod {

    public static boolean isSQLoginSuccess = false;

    private ILoginListener mLoginListener;
    private IBackToGameLoginListener mBackToGameLoginListener;
    private IAccountChangeListener mAccountChangeListener;

    public AccountModImpl(Context context) {
        super(context);
        // The login screens' texts and links and the user agreement settings come from the SDK's config.
        ConfigManager config = ConfigManager.getInstance(context);
        AccountConfig.packageName = config.getString("package_name");
        AccountConfig.downinfo_url = config.getString("downinfo_url");
        AccountConfig.tips_downinfo = config.getString("tips_downinfo");
        AccountConfig.doubtGuideCopyContent = config.getString("doubt_guide_copy");
        AccountConfig.doubtGuideContent = config.getString("doubt_guide_content");
        UAgreeManager.getInstance(context).setConfig(config.getString("uagree_version"),
                "true".equals(config.getString("reg_clause_unticked")));
    }

    public static void showDoubtView(Context context) {
        new DoubtGuideDialog(context).show();
    }

    /**
     * Hands an activity result on to the login flow (QQ / WeChat sign-in answers).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UIVersionManager.getInstance(mContext).getLoginController().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoginView(ILoginListener listener) {
        UIVersionManager.getInstance(mContext).getLoginController().showLoginDialog(wrap(listener));
    }

    @Override
    public void changeAccount(ILoginListener listener) {
        logout();
        UIVersionManager.getInstance(mContext).getLoginController().showLoginDialog(wrap(listener));
    }

    @Override
    public void login(ILoginListener listener) {
        UIVersionManager.getInstance(mContext).getLoginController().login(wrap(listener));
    }

    /**
     * The game's listener, told after the module has taken the signed-in state in.
     */
    private ILoginListener wrap(final ILoginListener listener) {
        mLoginListener = listener;
        return new ILoginListener() {
            @Override
            public void onSuccess(Map<String, String> data) {
                isSQLoginSuccess = true;
                showFloatView();
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        };
    }

    /**
     * Reads the float menu's entries from the login's answer (uurl, curl, burl, gurl, surl, switch;
     * the red-dot times ru, rc, rg, rs, rb; the customer-service list "customer") and shows the
     * ball when the module lives on an activity.
     */
    private void showFloatView() {
        String loginData = AccountLogic.getInstance(mContext).getLoginData();
        if (TextUtils.isEmpty(loginData)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(loginData);
            LoginInfoUtil.checkUrlToPopwindow(loginData, mContext);
            if (data.has("ru") && data.has("rc") && data.has("rg") && data.has("rs") && data.has("rb")) {
                LoginInfoUtil.checkTimeToPopwindow(loginData, mContext);
            }
            SqFloatViewManager manager = SqFloatViewManager.getInstance();
            manager.mCustomerFloatConfigs.clear();
            JSONArray customer = data.optJSONArray("customer");
            for (int i = 0; customer != null && i < customer.length(); i++) {
                manager.mCustomerFloatConfigs.add(CustomerFloatConfig.fromJson(customer.getJSONObject(i)));
            }
        } catch (JSONException e) {
            LogUtil.e("float config not read: " + e);
        }
        if (mContext instanceof Activity) {
            SqFloatViewManager.getInstance().showFloatView((Activity) mContext);
        }
    }

    @Override
    public void saveAccount(String userAccount, String userPassword) {
        AccountCache.setUsername(mContext, userAccount);
        AccountCache.setPassword(mContext, userPassword);
        AccountCache.setAccountAlias(mContext, "");
        UserInfo userInfo = new UserInfo();
        userInfo.setUname(userAccount);
        userInfo.setUpwd(ZipString.json2ZipString(userPassword));
        userInfo.setAlias("");
        userInfo.setPhone("");
        AccountTools.setAccountToFile(mContext, userInfo);
    }

    /**
     * Ends the session: the user id, token and notice page are cleared and the float ball goes;
     * the saved accounts stay for the next login.
     */
    @Override
    public void logout() {
        isSQLoginSuccess = false;
        AccountCache.setUserid(mContext, "");
        AccountCache.setToken(mContext, "");
        AccountCache.setNurl(mContext, "");
        SqFloatViewManager.getInstance().hideFloatView();
    }

    @Override
    public void setBackToGameLoginListener(IBackToGameLoginListener listener) {
        mBackToGameLoginListener = listener;
    }

    @Override
    public void setAccountChangeListener(IAccountChangeListener listener) {
        mAccountChangeListener = listener;
    }

    @Override
    public void modifyPassword() {
        AppUtils.toSQWebUrl(mContext, UrlConstant.MODIFY_PWD, "修改密码");
    }

    @Override
    public void showUAgreement() {
        UAgreeManager.getInstance(mContext).showUserProtocol();
    }

    @Override
    public String getUid() {
        return AccountCache.getUserid(mContext);
    }

    @Override
    public String getUname() {
        return AccountCache.getUsername(mContext);
    }

    @Override
    public String getToken() {
        return AccountCache.getToken(mContext);
    }

    @Override
    public void setScreenshotListener(IScreenshotListener listener) {
        ScreenshotManager.getInstance(mContext).setScreenshotListener(listener);
    }

    /**
     * Sign-in asked for from a web page or the float menu. shouldRefresh: the session ends and the
     * login dialog opens; its new account goes to the account-change listener, or else to the
     * last login listener. Otherwise (the account was revoked) the session ends and the game is
     * sent back to its login.
     */
    @Override
    public void webEnLogin(boolean shouldRefresh) {
        logout();
        if (shouldRefresh) {
            final ILoginListener last = mLoginListener;
            UIVersionManager.getInstance(mContext).getLoginController().showLoginDialog(wrap(new ILoginListener() {
                @Override
                public void onSuccess(Map<String, String> data) {
                    if (mAccountChangeListener != null) {
                        mAccountChangeListener.onAccountChanged(data);
                    } else if (last != null) {
                        last.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (mAccountChangeListener == null && last != null) {
                        last.onFailure(code, msg);
                    }
                }
            }));
            mLoginListener = last;
        } else if (mBackToGameLoginListener != null) {
            mBackToGameLoginListener.onBackToGameLogin(new HashMap<String, String>());
        }
    }
}
