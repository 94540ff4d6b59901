/*
 * Hosts a full-screen web page for the SDK and gives that page a JavaScript bridge back into the
 * app. The constructor configures the view and then loads the start URL. configWebView installs
 * the clients, the back-key handling and the "appAndroidJS" bridge object. Bridge methods are
 * called from page script off the UI thread, so most of them post their work to a main-looper
 * Handler before touching the WebView or the Activity. loadSandCashUrl and onPageFinished share
 * the two redirect fields in JSInterfaceObj: the first records a static-page prefix and a return
 * URL, and the second uses them to leave that page after a delay.
 */
package com.calrovel.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.task.PayPlatformCallBackListener;
import com.calrovel.game.sdk.task.alipay.Alipay;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.view.web.BoRanWebChromeClient;
import com.calrovel.game.sdk.view.web.BoRanWebViewClient;
import com.calrovel.game.sdk.view.web.BoRanWebViewDownLoadListener;
import com.daldara.game.common.code.impl.MD5Encode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A WebView bound to one Activity and one start URL; the Activity is finished from the back key
 * and from several bridge calls.
 */
public class CommonWebView  extends WebView{

    private Activity mActivity;
    private BoRanWebChromeClient mBoRanWebChromeClient;
    /**
     * The start URL; it is loaded at construction and reloaded when the page reports isLoading
     * "true" through onPageFinished.
     */
    private String mUrl;
    /**
     * Fetched once here so copyText can set the clipboard without looking up the service again.
     */
    private ClipboardManager mClipboardManager;

    public CommonWebView(Activity activity, String url) {
        super(activity);
        mActivity = activity;
        mUrl = url;
        mClipboardManager = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Must run after mActivity and mUrl are assigned, because configWebView builds clients
        // from mActivity and initView then loads mUrl.
        initView();
    }

    private void initView(){
        // Configuration comes before loadUrl so that the clients and the bridge object are already
        // in place when the first page starts loading.
        configWebView();
        loadUrl(mUrl);
    }

    /**
     * 配置web属性
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void configWebView() {
        //设置不显示垂直滚动条
        setVerticalScrollBarEnabled(false);
        //设置不显示水平滚动条
        setHorizontalScrollBarEnabled(false);

        WebSettings webSetting = getSettings();
        webSetting.setSaveFormData(false);
        // 自适应屏幕，如果网页布局正确，则直接会出现正确的适配页面
        webSetting.setUseWideViewPort(true);
        // 允许访问文件
        webSetting.setAllowFileAccess(true);
        // 启用js
        webSetting.setJavaScriptEnabled(true);
        // 禁用内置缩放控件
        webSetting.setBuiltInZoomControls(false);
        // 设置缓存模式为不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启用DOM存储
        webSetting.setDomStorageEnabled(true);

        // Kept in a field because onActivityResult has to forward file-chooser results to this
        // same client instance.
        mBoRanWebChromeClient = new BoRanWebChromeClient(mActivity);
        setWebChromeClient(mBoRanWebChromeClient);
        setWebViewClient(new BoRanWebViewClient(mActivity, true, true));
        setDownloadListener(new BoRanWebViewDownLoadListener(mActivity));

        //监听按键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                //返回键响应
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A URL containing this marker counts as the home page: Back finishes the
                    // Activity there instead of stepping back in history. Returning true marks the
                    // key as handled in both branches.
                    if (getUrl().contains("_6lyx_init_home")) {
                        mActivity.finish();
                    }else {
                        goBack();
                    }
                    return true;
                }

                // Keys other than a Back press, including a Back release, are left to default
                // handling.
                return false;
            }
        });

        requestFocus();

        // Clears cache, history and form data before the first load, together with LOAD_NO_CACHE
        // above, so each page is fetched fresh.
        clearCache(true);
        clearHistory();
        clearFormData();

        // Page script reaches JSInterfaceObj as window.appAndroidJS; only methods marked
        // @JavascriptInterface are visible to it.
        addJavascriptInterface(new JSInterfaceObj(), "appAndroidJS");
    }

    /**
     * 回传文件选择结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host Activity has to forward its own onActivityResult here, or a file chooser opened
        // by the page never gets its result.
        if (mBoRanWebChromeClient!=null){
            mBoRanWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 判断应用是否安装
     * @param context
     * @param pkgName
     * @return
     */
    private boolean checkApkExist(Context context, String pkgName) {
        // A null or empty package name is reported as not installed without asking PackageManager.
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // so reaching the next line means the package exists.
            context
                    .getPackageManager()
                    .getApplicationInfo(pkgName,
                            PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * H5的js接口
     */
    class JSInterfaceObj {
        /**
         * Bridge methods run on a WebView background thread, and WebView and Activity calls must
         * run on the main thread, so work is posted through this handler.
         */
        private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
        /**
         * Prefix of the intermediate static page, set by loadSandCashUrl and cleared when
         * onPageFinished gets isLoading "true".
         */
        private String mGhStaticUrl;
        /**
         * Page to load once the view is found still on the static page; set and cleared together
         * with mGhStaticUrl.
         */
        private String mBackUrl;

        /**
         * h5调用退出功能
         */
        @JavascriptInterface
        public void exitWebView(){
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity !=null){
                        mActivity.finish();
                    }
                }
            });
        }

        /**
         * 用户注销接口
         */
        @JavascriptInterface
        public void userExit(){
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity !=null){
                        // User info is cleared and the logout listener notified only when a
                        // listener is registered; the Activity is finished in either case.
                        if (QYSdkManager.defaultSDK().
                                getOnLogoutListener()!=null){
                            UserCookies.getInstance(mActivity).clearUserInfo();
                            QYSdkManager.defaultSDK().
                                    getOnLogoutListener().callBack(QYSDKStatusCode.LOGOUT,"注销");
                        }
                        mActivity.finish();
                    }
                }
            });
        }

        /**
         * 切换账号接口接口
         */
        @JavascriptInterface
        public void changeAccount(){
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity !=null){
                        // Does the same as userExit: a LOGOUT callback, then the Activity is
                        // finished.
                        if (QYSdkManager.defaultSDK().
                                getOnLogoutListener()!=null){
                            UserCookies.getInstance(mActivity).clearUserInfo();
                            QYSdkManager.defaultSDK().
                                    getOnLogoutListener().callBack(QYSDKStatusCode.LOGOUT,"注销");
                        }
                        mActivity.finish();
                    }
                }
            });
        }

        /**
         * 密码修改回调
         * @param account
         * @param password
         */
        @JavascriptInterface
        public void onPwdChange(final String account, final String password) {
            // An empty account or password ends the call with no effect and no reply to the page.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The new password is kept only when a user is logged in and the logged-in
                        // account equals the one passed in, so a change for another account is
                        // ignored.
                        if (mActivity != null
                                && UserCookies.getInstance(mActivity).isLogin()
                                && UserCookies.getInstance(mActivity).getAccount().equals(account)) {
                            // The stored value is MD5Encode.authEncode of the plain password with
                            // the device id, never the plain text.
                            String encodedPassword = new MD5Encode().
                                    authEncode(password, Utils.getInstance().getDeviceId(mActivity));
                            UserCookies.getInstance(mActivity).pwdChange(encodedPassword);
                            try {
                                // The cookie store has already been updated at this point, so a
                                // failure saving login history is only printed and the call still
                                // completes.
                                new LoginHistoryService(mActivity).updatePwd(account, encodedPassword);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        /**
         * 身份证实名认证回调
         * code 250 = 成功
         * code 251 = 玩家身份认证失败
         * code 252 = 玩家跳过或取消身份认证
         */
        @JavascriptInterface
        public void identityAuthenticationCallBack(int code){
            Log.d("JSInterfaceObj", "code:" + code);
            // Runs on the calling bridge thread, not through mMainThreadHandler, and does nothing
            // when no authentication listener is registered.
            if (QYSdkManager.defaultSDK().getOnAuthenticationListener() != null){
                switch (code){
                    case 250:
                        QYSdkManager.defaultSDK().getOnAuthenticationListener().callBack(QYSDKStatusCode.ADULT_CERTIFICATION_SUCCESS
                                ,"身份认证成功");
                        break;
                    case 251:
                        QYSdkManager.defaultSDK().getOnAuthenticationListener().callBack(QYSDKStatusCode.ADULT_CERTIFICATION_ERROR
                                ,"玩家身份认证失败");
                        break;
                    case 252:
                        // Passes the literal 252 straight through, unlike the two cases above,
                        // which map to status-code constants.
                        QYSdkManager.defaultSDK().getOnAuthenticationListener().callBack(252
                                ,"玩家跳过或取消身份认证");
                        break;
                    // Any other code is ignored and the listener is not called.
                    default:
                        break;
                }
            }
        }

        /**
         * 支付宝接口
         * @param productName
         * @param money
         * @param orderNum
         */
        @JavascriptInterface
        public void androidAliPay(final String productName, final String money, final String orderNum) {
            // All three arguments must be non-empty; otherwise no payment starts and the page
            // receives neither paySuccess nor payFail.
            if (!TextUtils.isEmpty(productName) && !TextUtils.isEmpty(money) &&
                    !TextUtils.isEmpty(orderNum)){
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Alipay alipay = new Alipay(mActivity);
                        alipay.doAlipay(productName, money, orderNum, 1, new PayPlatformCallBackListener() {
                            @Override
                            public void callBack(int code, String msg) {
                                // Only result code 1 counts as success; for example, code 1 with
                                // orderNum "A7" runs paySuccess("A7") in the page, and any other
                                // code runs payFail("A7").
                                if (code == 1) {
                                    loadUrl("javascript: paySuccess(\"" + orderNum + "\")");
                                } else {
                                    loadUrl("javascript: payFail(\"" + orderNum + "\")");
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * 公共返回方法，返回上一页
         */
        @JavascriptInterface
        public void webGoBack() {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Does nothing when there is no history, so the page cannot close the Activity
                    // this way, unlike the Back key on the home page.
                    if (canGoBack()) {
                        CommonWebView.super.goBack();
                    }
                }
            });
        }

        /**
         * 检测设备是否有微信
         *
         */
        @JavascriptInterface
        public void haveWeChat() {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Replies by calling the page's haveWeChat function: haveWeChat(1) when the
                    // package checked below is installed, haveWeChat(2) when it is not.
                    String js = "javascript: haveWeChat(";
                    boolean haveWeChat = checkApkExist(mActivity, "com.tencent.mm");
                    if (haveWeChat) {
                        js += 1;
                    } else {
                        js += 2;
                    }
                    js += ")";
                    loadUrl(js);
                }
            });
        }

        /**
         * 复制文本到剪贴板
         */
        @JavascriptInterface
        public void copyText(final String text) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The clip gets a null label and only the given text; a toast confirms each
                    // copy.
                    ClipData clip = ClipData.newPlainText(null, text);
                    mClipboardManager.setPrimaryClip(clip);
                    Toast.makeText(mActivity, "内容复制成功", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * 页面刷新
         * @param isLoading 是否再加载
         * @param url 页面url
         */
        @JavascriptInterface
        public void onPageFinished(final String isLoading, String url){
            // "true" drops any pending redirect target and reloads the start URL. With any other
            // value, the page URL is checked against the static-page prefix recorded by
            // loadSandCashUrl.
            if (isLoading.equals("true")){
                mGhStaticUrl = null;
                mBackUrl = null;
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(mUrl);
                    }
                });
            }else {
                if (mGhStaticUrl != null && mBackUrl != null
                        && url.startsWith(mGhStaticUrl)){
                    mMainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mGhStaticUrl != null && mBackUrl != null
                                    && getUrl().startsWith(mGhStaticUrl)){
                                loadUrl(mBackUrl);
                            }
                        }
                    }, 5000);
                }
            }
        }

        @JavascriptInterface
        public void loadSandCashUrl(final String isLoading, String html)
                throws UnsupportedEncodingException {
            // Only a finished page ("false" or another non-"true" value) is parsed; "true" ends
            // the call without changing state.
            if (isLoading.equals("true")){
                return;
            }

            Pattern pattern = Pattern.compile(".*?(https://.*)</body>.*");
            Matcher matcher = pattern.matcher(html);
            if (!matcher.find()){
                return;
            }

            // The link is taken from HTML text, so "&amp;" is turned back into "&" before the
            // query parameters are matched.
            final String url = matcher.group(1).replace("&amp;", "&");

            pattern = Pattern.compile(".*?gh_static_url=(.*?)&.*");
            matcher = pattern.matcher(url);
            if (!matcher.find()){
                return;
            }

            mGhStaticUrl = URLDecoder.decode(matcher.group(1), "utf-8");

            // If return_url is missing, mGhStaticUrl has already been updated while mBackUrl keeps
            // its previous value, and the extracted URL is not loaded.
            pattern = Pattern.compile(".*?return_url=(.*?)&.*");
            matcher = pattern.matcher(url);
            if (!matcher.find()){
                return;
            }

            mBackUrl = URLDecoder.decode(matcher.group(1), "utf-8");

            // The extracted link is loaded only after both fields are set, so onPageFinished for
            // that page can compare against them.
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(url);
                }
            });
        }
    }
}
