/*
 * Shows a URL in a WebView inside a dialog whose window fills the screen. setUrl and setTitle
 * store their values, so they may be called before or after the dialog is created; onCreate
 * applies them once the views exist. Subclasses override jsClose, jsToast and onReceivedError to
 * act on what the page sends back. The bridge posts the first two to the main thread through
 * mHandler before calling them.
 */
package com.belvazo.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqResUtils;
import com.belvazo.common.util.ToastUtil;

/**
 * Full-screen web page dialog (layout sy37_base_web_dialog) with the page bridge "fee":
 * enClose(tag, data) closes the dialog and reaches jsClose, enToast(msg) reaches jsToast,
 * sqOpenUrl(url) opens the browser. A load error of the page reaches onReceivedError.
 */
public class BaseWebDialog extends Dialog {

    /**
     * JavaScript bridge calls arrive on a WebView background thread, so enClose and enToast post
     * through this handler before touching the dialog.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private WebView mWebView;
    private TextView mTitleView;
    /**
     * Null until setUrl. loadUrl does nothing while it is empty or while the WebView is not yet
     * inflated.
     */
    private String mUrl;
    private CharSequence mTitle;

    public BaseWebDialog(Context context) {
        // Picks the transparent web style by name; the other constructors leave the theme to the
        // caller.
        this(context, SqResUtils.getIdByName("sy37_transparent_web_dialog_style", "style", context));
    }

    public BaseWebDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseWebDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SqResUtils.getLayoutId(getContext(), "sy37_base_web_dialog"));
        // Fills the screen whatever window size the style gives.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTitleView = (TextView) findViewById(SqResUtils.getId(getContext(), "tv_title"));
        // Applies a title set before onCreate; an empty one hides the title view.
        setTitle(mTitle);
        mWebView = (WebView) findViewById(SqResUtils.getId(getContext(), "webView"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Exposes JsObj to the page as the global object fee; the page can only reach it because
        // JavaScript is enabled just above.
        mWebView.addJavascriptInterface(new JsObj(), "fee");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the main document are passed on, so a failed image or script in
                // the page is ignored. A null request counts as a main-frame error.
                if (request == null || request.isForMainFrame()) {
                    BaseWebDialog.this.onReceivedError(view, request, error);
                }
            }
        });
        // Loads a URL given through setUrl before the dialog was created.
        loadUrl();
    }

    /**
     * Before creation the URL is only kept and is loaded in onCreate; after creation it loads at
     * once.
     */
    public void setUrl(String url) {
        mUrl = url;
        loadUrl();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
            mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    private void loadUrl() {
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
            LogUtil.i("web dialog load: " + mUrl);
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * The page asked to close with a result tag and data.
     */
    protected void jsClose(String tag, String data) {
        // By default the dialog only closes; tag and data are there for subclasses that act on the
        // result.
        dismiss();
    }

    protected void jsToast(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    protected void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // By default the error is only logged, with a blank description when no error object is
        // given.
        LogUtil.e("web dialog load error: " + (error == null ? "" : error.getDescription()));
    }

    public class JsObj {

        @JavascriptInterface
        public void enClose(final String tag, final String data) {
            LogUtil.i("enClose tag:" + tag + ", data:" + data);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    jsClose(tag, data);
                }
            });
        }

        @JavascriptInterface
        public void enToast(final String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    jsToast(msg);
                }
            });
        }

        @JavascriptInterface
        public void sqOpenUrl(String url) {
            // This is not posted through mHandler, unlike the other two bridge methods, so it runs
            // on the bridge thread.
            AppUtils.toSdkUrl(getContext(), url);
        }
    }
}
