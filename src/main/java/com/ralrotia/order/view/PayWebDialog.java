/*
 * Shows a payment web page in a dialog and sends its outcome to an IPayListener. The page calls
 * back through the JavaScript object registered as "fee". Through it the page can show tips, start
 * Ali or Wx payment via the presenter, or close with a result flag. Page URL loads are also
 * offered to Apay, which may intercept them. A main-looper Handler runs the close callback and a
 * ten-second load timeout; the timeout acts only while isLoading is still true, which showLoading
 * sets and hideLoading clears. Most result paths dismiss the dialog, which destroys the WebView,
 * before notifying the listener.
 */
package com.ralrotia.order.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sq.sdk.tool.a.a_2;
import com.belvazo.common.BuglessAction;
import com.belvazo.common.mod.order.IPayListener;
import com.belvazo.common.mod.order.Order;
import com.belvazo.common.mvp.BaseDialog;
import com.belvazo.common.track.SqTrackAction;
import com.belvazo.common.track.SqTrackActionManager;
import com.belvazo.common.util.Base64;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.StatusBarUtil;
import com.belvazo.common.util.ToastUtil;
import com.ralrotia.order.OrderData;
import com.ralrotia.order.pay.Apay;
import com.ralrotia.order.presenter.BasePayPresenter;
import com.ralrotia.order.presenter.IBasePayPresenter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description 支付的核心view
 */
public class PayWebDialog extends BaseDialog implements IBasePayView {
    /**
     * Built by initWebView during onCreate, so it is null until the dialog is created; dismiss
     * removes it from its parent and destroys it.
     */
    private WebView webView;
    private Context context;
    private String url;
    /**
     * May be null; every call site checks it before reporting a result.
     */
    private IPayListener mListener;
    /**
     * Built in the constructor with this dialog as its view; it launches Ali and Wx payments,
     * checks the Wx result and records results through reportPay.
     */
    private IBasePayPresenter basePayPresenter;
    /**
     * Set to true in enWX only when a non-empty trade is launched, and nothing in this class sets
     * it back to false.
     */
    private boolean isWxPayClicked;

    /**
     * closePay parses its flag and compares it only with CODE_PAY_SUCCESS, so any other number
     * counts as failure.
     */
    private static final int CODE_PAY_SUCCESS = 1;
    private static final int CODE_PAY_FAILURE = 0;


    /**
     * enAlert：弹出提示
     * checkWX : 检查微信支付
     * closePay : 关闭支付页并回调支付结果
     * enAli ：调起支付宝支付
     * enWX ：调起微信支付
     */
    public class JsObj {
        /**
         * Page JavaScript calls these methods on the WebView's background thread, not the UI
         * thread.
         */
        @JavascriptInterface
        public void enAlert(String tips) {
            LogUtil.e("alert tips:" + tips);
            ToastUtil.showToast(context, tips);
        }

        @JavascriptInterface
        public void checkWX() {
            basePayPresenter.checkWxPay();
        }

        @JavascriptInterface
        public void closePay() {
            // The no-argument form passes "0", so the listener gets failure code 203.
            closePay("0");
        }

        @JavascriptInterface
        @SuppressLint("StaticFieldLeak")
        public void enAli(String encodeStr) {
            // Decodes the Base64 argument with the platform default charset; an empty result only
            // shows a toast and never calls the listener.
            String tradeStr = new String(Base64.decode(encodeStr));
            LogUtil.e("enAli encode:" + tradeStr);
            if (TextUtils.isEmpty(tradeStr)) {
                showToast("暂不支持该支付类型，请选择其他支付方式.");
                return;
            }
            basePayPresenter.toAlipay(tradeStr, false);
        }

        @JavascriptInterface
        public void enWX(String tradeStr) {
            LogUtil.i("调用微信支付-->" + tradeStr);
            try {
                // Expects JSON with both "trade" and "uuid"; getString throws if either is
                // missing, which lands in the catch and reports failure 205.
                JSONObject jsonObject = new JSONObject(tradeStr);
                final String trade = jsonObject.getString("trade");
                String uuid = jsonObject.getString("uuid");
                // The order id is stored before trade is checked, so it is set even when the trade
                // then turns out to be empty.
                basePayPresenter.setWxOrderId(uuid);
                if (trade == null || "".equals(trade)) {
                    showToast("暂不支持该支付类型，请选择其他支付方式.");
                    return;
                } else {
                    isWxPayClicked = true;
                    // For example, {"trade":"abc","uuid":"u1"} stores order id "u1" and launches
                    // "abc&type=android".
                    basePayPresenter.toWxPay(trade + "&type=android");
                }
            } catch (Exception e) {
                BuglessAction.reportCatchException(e, tradeStr, 13);
                if (mListener != null) {
                    mListener.onFailure(205, "微信支付数据解析失败");
                }
            }
        }

        /**
         * flag 为 "1" 时表示支付成功，其余均按失败处理
         */
        @JavascriptInterface
        public void closePay(final String flag) {
            LogUtil.i("pay web close pay callback! flag: " + flag);
            // Posted to the main looper because this bridge call arrives off the UI thread, and
            // dismiss and the listener must run there.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Starts at 0 so an unparsable flag falls through to failure: "1" gives
                    // success, while "ok" or "2" gives failure 203.
                    int resultCode = 0;
                    try {
                        resultCode = Integer.parseInt(flag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dismissed before the result is reported; reportPay runs only when a listener
                    // is set, because it sits inside the null check.
                    dismiss();
                    /** 支付结果处理 */
                    if (mListener != null) {
                        if (resultCode == CODE_PAY_SUCCESS) {
                            basePayPresenter.reportPay(true);
                            mListener.onSuccess();
                        } else {
                            basePayPresenter.reportPay(false);
                            mListener.onFailure(203, "支付失败");
                        }
                    }
                }
            });
        }
    }

    private Handler mHandler;
    /**
     * Milliseconds, so the timeout fires ten seconds after showWaitDialog posts it.
     */
    private final int PAY_WEB_LOAD_TIMEOUT = 10000;
    private boolean isLoading;
    /**
     * This runnable is never removed from the handler; the isLoading check is what disarms it once
     * hideLoading has run.
     */
    private Runnable payNetErrorRunnable = new Runnable() {

        @Override
        public void run() {
            if (isLoading) {
                LogUtil.e("超过十秒loading。。。网络问题");
                SqTrackActionManager.getInstance().trackAction(SqTrackAction.PAY_NET_ERROR);
                if (webView != null) {
                    webView.stopLoading();
                }
                hideLoading();
                dismiss();
                showToast(context.getString(getIdByName("sy37_pay_network_tip", "string")));
                if (mListener != null) {
                    mListener.onFailure(203,
                            context.getString(getIdByName("sy37_pay_fail", "string")));
                }
            }
        }
    };

    /**
     * Only stores state here. The Handler is bound to the main looper whatever thread builds the
     * dialog, and the WebView is not created until onCreate.
     */
    public PayWebDialog(Context context, Order order, String url, IPayListener listener) {
        super(context);
        this.context = context;
        mListener = listener;
        this.url = url;
        mHandler = new Handler(Looper.getMainLooper());
        basePayPresenter = new BasePayPresenter(context, this);
        basePayPresenter.setOrder(order);
    }

    /** 显示加载loading，并设置超时时间 */
    private void showWaitDialog() {
        LogUtil.d("显示loading");
        showLoading();
        // Arms the load timeout; if the page has not finished by then, payNetErrorRunnable closes
        // the dialog with failure 203.
        mHandler.postDelayed(payNetErrorRunnable, PAY_WEB_LOAD_TIMEOUT);
    }

    @Override
    public void dismiss() {
        if (webView != null) {
            // Detaching the WebView from its parent before destroy takes it out of the view
            // hierarchy first.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.clearHistory();
            webView.destroy();
        }
        super.dismiss();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Clearing the flag makes any pending timeout runnable a no-op.
        isLoading = false;
    }

    /**
     * Must run before the WebView is added to the container in onCreate. JavaScript is enabled for
     * the page script and the "fee" bridge, and LOAD_NO_CACHE fetches the page from the network on
     * each load.
     */
    public void initWebView(Context context) {
        webView = new WebView(context);
        webView.setBackgroundColor(Color.WHITE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        //increase the webview priority
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //set cache
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
        String appCacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAppCacheEnabled(true);
        //不使用缓存加载页面
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // false clears only the in-memory cache and keeps cached disk files.
        webView.clearCache(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window size is set before super.onCreate and the content view.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        //宽度在计算出的尺寸上再加 32dp
        final HashMap<String, Object> sizeArgs = a_2
                .c(context, 14, 2, 14, 2, "PayWebDialog");
        // Each value is unboxed from Object, so a missing or non-Integer entry throws here.
        int minWidth = (int) sizeArgs.get("width");
        int minHeight = (int) sizeArgs.get("height");

        int horizontalMargin = 32;
        // The margin is converted from dp to pixels; at density 2.0 the 32dp margin adds 64px, so
        // a width of 600 becomes 664, while height stays as computed.
        params.width = minWidth + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalMargin, getContext().getResources().getDisplayMetrics());
        params.height = minHeight;
        window.setAttributes(params);

        super.onCreate(savedInstanceState);
        View rootView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                getIdByName("sy37_m_payweb_dialog", "layout"), null);
        ImageView imgClose = rootView.findViewById(getIdByName("sy37_m_img_payweb_close", "id"));
        // The confirm dialog's "确定" button has no listener, so it just closes the prompt and
        // leaves payment open. "返回" either re-checks the Wx result or cancels with code 205.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出对话框警告一下
                new PayConfirmDialog.Builder(mContext)
                        .setTitle("交易尚未完成，是否继续支付？")
                        .setCancelable(false)
                        .setNegativeButton("返回", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isWxPayClicked) {
                                    basePayPresenter.checkWxPay(); // 返回时检查微信支付结果
                                } else {
                                    showToast("取消支付");
                                    basePayPresenter.reportPay(false);
                                    dismiss();
                                    if (mListener != null) {
                                        mListener.onFailure(205, "取消支付");
                                    }
                                }
                            }
                        })
                        .setPositiveButton("确定", null)
                        .show();
            }
        });

        getContext().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

        FrameLayout frameLayout = rootView.findViewById(getIdByName("fl_web_container", "id"));
        initWebView(context);
        // The WebView goes into the layout's container before the clients, URL and bridge are set.
        frameLayout.addView(webView);

        webView.setWebChromeClient(new PayWebChromeClient());
        webView.setWebViewClient(new PayWebViewClient());
        webView.loadUrl(url);
        //注册名为 fee 的 JS 接口
        webView.addJavascriptInterface(new JsObj(), "fee");
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        dismiss();
        if (mListener != null) {
            mListener.onFailure(statusCode, msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, and held-key repeats fall through to super.
        // Returning true consumes it, so back never cancels the dialog directly: it steps back in
        // page history, or else runs the page's back() function.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                webView.loadUrl("javascript:back()");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        /** 从微信核算界面返回时获取核算结果 */
        if (hasFocus && isWxPayClicked) {
            basePayPresenter.checkWxPay();
        }
    }

    @Override
    public void paySuccess() {
        dismiss();
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    @Override
    public void show() {
        super.show();
        // System UI is hidden after super.show, once the window is showing.
        StatusBarUtil.hideSystemUI(getWindow());
    }

    @Override
    public void showLoading() {
        super.showLoading();
        isLoading = true;
    }

    @Override
    public void showToast(String tips) {
        ToastUtil.showToast(mContext, tips);
    }

    /**
     * 先隐藏对话框，未切支付时显示loading并开始超时检测
     */
    public void waitShow() {
        hide();
        if (!OrderData.getInstance(getContext()).isPayCut()) {
            showWaitDialog();
        }
    }

    /**
     * @Description: WebViewClient主要帮助WebView处理各种通知和请求事件
     */
    class PayWebViewClient extends WebViewClient {
        /**
         * Shows the dialog that waitShow hid, and clears isLoading so the ten-second timeout does
         * nothing.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            show();
            hideLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The error description is used both as the toast text and as the failure message sent
            // with code 203.
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideLoading();
            dismiss();
            showToast(description);
            if (mListener != null) {
                mListener.onFailure(203, description);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            LogUtil.i("payweb--shouldOverrideUrlLoading _ " + url);
            // The cast throws if the dialog was built with a non-Activity context. Apay returns
            // true when it takes over the URL.
            boolean isAliPay = Apay.getInstance().interceptorWithUrl((Activity) context, url, false, new Apay.AliCallback() {
                @Override
                public void onFailure(int code, final String msg) {
                    LogUtil.i("apay onFail->code:" + code + ",msg:" + msg);
                    // 8989：msg 为需要在当前页面继续加载的地址
                    if (code == 8989) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(msg);
                            }
                        });
                    } else {
                        // Any other failure code closes the dialog and passes Apay's code and
                        // message straight to the listener.
                        dismiss();
                        basePayPresenter.reportPay(false);
                        if (mListener != null) {
                            mListener.onFailure(code, msg);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    showToast("支付成功");
                    dismiss();
                    basePayPresenter.reportPay(true);
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                }
            });
            // Returning true stops the WebView from loading a URL that Apay took; otherwise the
            // default handling decides.
            if (!isAliPay) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return true;
            }
        }
    }

    /**
     * @Description: WebChromeClient主要辅助WebView处理Javascript的对话框
     */
    class PayWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Turns progress into loading text, for example 45 gives "加载中...45%".
            setLoadingMsg("加载中..." + newProgress + "%");
        }

    }
}
