/*
 * A WebView subclass that configures every instance the same way through init(), which each
 * constructor calls. init hides the scroll bars, takes focus, turns on JavaScript, turns off
 * caching and form-data saving, allows file access, and installs two inner clients. Those clients
 * pass each page-start, finish, error, progress and title callback to the platform's default
 * handling and then log a fixed line.
 */
package com.belvazo.common.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvazo.common.util.LogUtil;

public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        // Only this constructor tags the view with the WebView class object; views built by the
        // two XML constructors are left untagged here.
        setTag(WebView.class);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * init runs from all three constructors, so settings changed later by callers override these
     * defaults; the annotation only silences lint for the JavaScript setting below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        //setup
        setInitialScale(0);
        setVerticalScrollBarEnabled(false); // 垂直滚动条
        setHorizontalScrollBarEnabled(false); // 水平滚动条
        requestFocusFromTouch(); // 从Touch获取焦点
        requestFocus(); // 请求获取焦点
        setFocusable(true); // 使能获取焦点
        //setup setting
        WebSettings settings = getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        settings.setAllowFileAccess(true); // 使用文件系统
        //process web client
        setWebViewClient(new SQWebViewClient());
        // Both clients are inner, non-static classes, so each instance holds a reference to this
        // view.
        setWebChromeClient(new SQWebChromeClient());
    }

    /**
     * 自定义webviewclient
     *
     */
    public class SQWebViewClient extends WebViewClient {

        /**
         * Each override calls super first so the default handling still runs, then logs a fixed
         * message without the URL.
         */
        @Override
        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);
            LogUtil.i("SQWebViewClient: onPageFinished");
        }

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap favicon) {
            super.onPageStarted(webview, url, favicon);
            LogUtil.i("SQWebViewClient: onPageStarted");
        }

        @Override
        public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
            // The platform calls this request-based overload on API 23 and later; the error
            // details are not logged.
            super.onReceivedError(webview, request, error);
            LogUtil.i("SQWebViewClient: onReceivedError");
        }
    }

    /**
     * 自定义webchromeclient
     */
    public class SQWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webview, int newProgress) {
            super.onProgressChanged(webview, newProgress);
            // Fires repeatedly as a load advances, with newProgress running up to 100, so this
            // line can log many times per page.
            LogUtil.i("SQWebChromeClient: onProgressChanged");
        }

        @Override
        public void onReceivedTitle(WebView webview, String newTitle) {
            super.onReceivedTitle(webview, newTitle);
            LogUtil.i("SQWebChromeClient: onReceivedTitle");
        }
    }

}
