/*
 * Shows a full-screen dialog holding a WebView that loads an auth page and reports through
 * CloseListener how it closed. showAuthDialog sets force, URL and listener before show(), and this
 * order matters: onCreate runs initWebView, which reads mUrl and loads nothing when it is empty.
 * The page calls back through JsObj, registered as "fee". enClose dismisses and hands tag and data
 * to the listener, while a non-forced back press and a main-frame load error report empty strings.
 * mHandler moves bridge calls onto the main thread.
 */
package com.belvazo.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralrotia.utils.AppUtils;
import com.ralrotia.utils.LogUtil;
import com.ralrotia.utils.Util;

public class ChannelAuthDialog extends Dialog {

	private WebView mWebView;
	private String mUrl;
	private boolean isForce = false;
	private CloseListener mCloseListener;
	private Context context;
	private Handler mHandler;
	/**
	 * Tag the page passes to enClose on success; DefaultAuth compares close tags against it.
	 */
	public static final String AUTH_RESULT_SUCCESS = "0";

	public ChannelAuthDialog(Context context) {
		this(context, Util.getIdByName("ChannelAuthDialog", "style", context.getPackageName(), context));
	}

	public ChannelAuthDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// Bound to the main looper because JavascriptInterface methods run on a WebView background
		// thread, not the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static void showAuthDialog(Context context, String url, boolean isForce,  CloseListener closeListener) {
		ChannelAuthDialog channelAuthDialog = new ChannelAuthDialog(context);
		channelAuthDialog.setForce(isForce);
		channelAuthDialog.setUrl(url);
		channelAuthDialog.setCloseListener(closeListener);
		channelAuthDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(Util.getIdByName("auth_dialog", "layout", context.getPackageName(), context),
				null);

		// Resources are resolved by name, so the auth_dialog layout must contain a view with id
		// auth_webView.
		mWebView = contentView.findViewById(Util.getIdByName("auth_webView", "id", context.getPackageName(), context));
		initWebView();

		setContentView(contentView);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void initWebView() {
		if (!TextUtils.isEmpty(mUrl)) {
			mWebView.setBackgroundColor(Color.TRANSPARENT);
			mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
			String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
			mWebView.getSettings().setAppCachePath(appCachePath);
			mWebView.getSettings().setAllowFileAccess(true);
			mWebView.getSettings().setAppCacheEnabled(true);
			mWebView.getSettings().setBuiltInZoomControls(false);
			mWebView.getSettings().setSupportZoom(false);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(new JsObj(context), "fee");
			mWebView.setWebViewClient(new AuthWebViewClient());
			// Without a network nothing loads and no listener call follows, so the dialog stays
			// open and blank.
			if (Util.isNetworkConnected(context)) {
				mWebView.loadUrl(mUrl);
			}
		} else {
			LogUtil.i("实名认证界面url为空");
		}
	}

	public void setUrl(String url) {
		// The stored value is the output of AppUtils.constructWebUrlParam, and its host is what
		// shouldOverrideUrlLoading compares against.
		mUrl = AppUtils.constructWebUrlParam(getContext(), url);
	}

	public void setForce(boolean isForce) {
		// A forced dialog cannot be cancelled by back press or outside touch.
		setCancelable(!isForce);
		this.isForce = isForce;
	}

	public void setCloseListener(CloseListener closeListener) {
		mCloseListener = closeListener;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super has already cancelled a non-forced dialog; the listener then gets an empty tag and
		// data, which DefaultAuth counts as failure.
		if (!isForce) {
			if (mCloseListener != null) {
				mCloseListener.onClose("", "");
			}
		}
	}

	private class AuthWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Only the auth page's own host loads here, where the bridge is; any other page opens in the browser.
			if (TextUtils.equals(request.getUrl().getHost(), Uri.parse(mUrl).getHost())) {
				return false;
			}
			// Returning true stops the WebView from loading the other-host link itself.
			AppUtils.toSdkUrl(getContext(), request.getUrl().toString());
			return true;
		}

		@Override
		public void onReceivedError(WebView view,  WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			LogUtil.i("ChannelAuthDialog:加载出错!");
			// Errors for images, scripts and other subresources are only logged; only a failed
			// main page closes the dialog and reports empty strings.
			if (request.isForMainFrame()) {
				dismiss();
				if (mCloseListener != null) {
					mCloseListener.onClose("", "");
				}
			}
		}
	}

	public class JsObj {
		private Context jsContext;

		public JsObj(Context context) {
			jsContext = context;
		}

		@JavascriptInterface
		public void enClose(final String tag, final String data) {
			LogUtil.i("tag:" + tag + ",data:" + data);
			// Dismissal is requested first, and the listener call is posted to the main thread
			// through mHandler.
			dismiss();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCloseListener != null) {
						mCloseListener.onClose(tag, data);
					}
				}
			});
		}

		@JavascriptInterface
		public void enToast(final String msg) {
			// A toast has to be shown from the main thread, hence the post.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@JavascriptInterface
		public void sqOpenUrl(String url) {
			LogUtil.i("sq web open url by browser:" + url);
			AppUtils.toSdkUrl(getContext(), url);
		}
	}

	/**
	 * tag and data come from the page via enClose, or are both empty after a back press or a load
	 * error.
	 */
	public interface CloseListener {
		void onClose(String tag, String data);
	}

}
