package com.calrovel.game.sdk.view.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrovel.game.sdk.util.Utils;

/**
 * Web client of the SDK's web pages. http(s) links load in place; other schemes (weixin://,
 * alipays://, tel: ...) go to the app that handles them. When a page has loaded it reports its URL
 * and HTML to the page bridge (appAndroidJS.onPageFinished / loadSandCashUrl), which handles the
 * cashier redirect.
 */
public class BoRanWebViewClient extends WebViewClient {

    private static final String PAGE_HOOKS = "if(window.appAndroidJS){"
            + "appAndroidJS.onPageFinished('false',location.href);"
            + "appAndroidJS.loadSandCashUrl('false',document.documentElement.outerHTML);}";

    private Activity mActivity;
    private boolean mIsShowLoading;
    private boolean mIsToastError;
    private ProgressDialog mLoadingDialog;

    /**
     * @param isShowLoading a loading indicator while a page loads
     * @param isToastError  a toast when the page itself fails to load
     */
    public BoRanWebViewClient(Activity activity, boolean isShowLoading, boolean isToastError) {
        mActivity = activity;
        mIsShowLoading = isShowLoading;
        mIsToastError = isToastError;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mIsShowLoading && !mActivity.isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new ProgressDialog(mActivity);
                mLoadingDialog.setMessage("加载中...");
            }
            mLoadingDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hideLoading();
        view.evaluateJavascript(PAGE_HOOKS, null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            hideLoading();
            if (mIsToastError) {
                Utils.getInstance().toast(mActivity, "页面加载失败，请检查网络");
            }
        }
    }

    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
