package com.belvazo.auth;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqResUtils;
import com.belvazo.msdk.QIYuAuth;
import com.calrovel.game.sdk.autosdf.AutoSdkPlugin;
import com.ralrotia.account.auth.PayAddictionCache;
import com.ralrotia.account.auth.PopConfig;

import org.json.JSONObject;

/**
 * Anti-addiction of the signed-in user: the check at login (its answer kept for pay, its popup page shown, and
 * real-name auth when the answer asks for it: the QY channel's popup when that channel is configured, else the
 * web page), and the device and user duration reports, sent at login and then every REPORT_INTERVAL.
 */
public class AuthManager {

    public static final long REPORT_INTERVAL = 5 * 60 * 1000L;

    private static AuthManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity mActivity;
    private AuthInterface mAuth;

    /**
     * The answer of a real-name auth screen: onSuccess(data) carries what the server is told ({"puid":..}).
     */
    public interface AuthCallback {
        void onSuccess();

        void onSuccess(String data);

        void onFailure();
    }

    public static synchronized AuthManager getInstance() {
        if (sInstance == null) {
            sInstance = new AuthManager();
        }
        return sInstance;
    }

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            AuthRequestHelper.reportDevDuration(mActivity, new Answer("reportDevDuration"));
            AuthRequestHelper.reportUserDuration(mActivity, new Answer("reportUserDuration"));
            mHandler.postDelayed(this, REPORT_INTERVAL);
        }
    };

    /**
     * Starts the check and the reports for the user just signed in.
     */
    public void onLogin(Activity activity, String uid) {
        mHandler.removeCallbacks(mReport);
        mActivity = activity;
        AutoSdkPlugin.getInstance().init(activity);
        if (AutoSdkPlugin.getInstance().getAutoPlatformSdk() != null) {
            QIYuAuth qiYuAuth = new QIYuAuth(activity);
            qiYuAuth.setPuid(uid);
            mAuth = qiYuAuth;
        } else {
            mAuth = new DefaultAuth(activity);
        }
        check("");
        mReport.run();
    }

    /**
     * Stops the reports and drops the kept answer.
     */
    public void onLogout() {
        mHandler.removeCallbacks(mReport);
        PayAddictionCache.clearPayAddictionConfig();
    }

    private void check(String pdata) {
        AuthRequestHelper.antiIndulge(mActivity, pdata, new Answer("antiIndulge") {
            @Override
            public void onSuccess(Object body) {
                super.onSuccess(body);
                try {
                    JSONObject answer = new JSONObject(String.valueOf(body));
                    if (answer.optInt("state") != 1) {
                        return;
                    }
                    JSONObject data = answer.getJSONObject("data");
                    PayAddictionCache.savePayAddictionConfig(data.toString());
                    PopConfig popConfig = PopConfig.parseFromJson(data);
                    if (popConfig.isShow()) {
                        showPop(popConfig);
                    }
                    if (!TextUtils.isEmpty(data.optString("authUrl"))) {
                        mAuth.showAuthDialog(data.optString("authUrl"), data.optInt("isForce") == 1, authCallback);
                    }
                } catch (Exception e) {
                    LogUtil.e("anti-addiction answer not read: " + e);
                }
            }
        });
    }

    private final AuthCallback authCallback = new AuthCallback() {
        @Override
        public void onSuccess() {
            check("");
        }

        @Override
        public void onSuccess(String data) {
            check(data);
        }

        @Override
        public void onFailure() {
            LogUtil.i("real-name auth not done");
        }
    };

    /**
     * The popup page of the answer (sy37_m_anti_dialog); a focused one cannot be closed.
     */
    private void showPop(PopConfig popConfig) {
        View view = LayoutInflater.from(mActivity).inflate(SqResUtils.getIdByName("sy37_m_anti_dialog", "layout", mActivity), null);
        WebView webView = view.findViewById(SqResUtils.getIdByName("sy37_m_anti_webView", "id", mActivity));
        webView.loadUrl(AppUtils.constructWebUrlParam(mActivity, popConfig.getUrl()));
        Dialog dialog = new Dialog(mActivity, SqResUtils.getIdByName("Dialog", "style", mActivity));
        dialog.setContentView(view);
        dialog.setCancelable(!popConfig.isFocus());
        dialog.show();
    }

    /**
     * Logs a request's answer.
     */
    private static class Answer extends AjaxCallBack<Object> {
        private final String name;

        Answer(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(Object body) {
            LogUtil.i(name + " answered: " + body);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            LogUtil.e(name + " failed: " + errorNo + " " + strMsg);
        }
    }
}
