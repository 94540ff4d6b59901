/*
 * Hosts the web cashier for one order. The constructor reads the order fields from a bundle,
 * configures the WebView, builds a signed URL from session parameters plus those fields and loads
 * it. The page drives the rest through JSInterfaceObj, registered as appAndroidJS, which reports
 * success or cancel to the SDK pay listener and finishes the activity, starts the Alipay flow,
 * checks for an installed app, copies text and opens the identity dialog. Page calls that touch
 * views are posted to a Handler. loadSandCashUrl and onPageFinished share two saved URLs that send
 * the user back from an idle cashier page.
 */
package com.calrovel.game.sdk.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.PayPlatformCallBackListener;
import com.calrovel.game.sdk.task.alipay.Alipay;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.view.center.BindIdentifyDialog;
import com.calrovel.game.sdk.view.web.BoRanWebChromeClient;
import com.calrovel.game.sdk.view.web.BoRanWebViewClient;
import com.calrovel.game.sdk.view.web.BoRanWebViewDownLoadListener;
import com.daldara.game.common.util.UtilResources;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayWebView extends WebView {

	public static final int PAY_COIN = 1;// 这里都是运营商支付类型
	public static final int PAY_GAME = 2;

	private static final String TAG = "PayWebView";
	private Activity mActivity;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * this view.
	 */
	private Handler mHandler = new Handler();
	private float mMoney;
	private String mProductName;
	private String mExtInfo;
	private String mServerId;
	private String mRoleId;
	private String mRoleName;

	private String mUrl;

	private ClipboardManager mClipboardManager;

	public PayWebView(Activity activity, Bundle bundle) {
		super(activity);
		mActivity = activity;
		mMoney = bundle.getFloat("KEY_MONEY");
		mProductName = bundle.getString("KEY_PRDUCTNAME");
		mExtInfo = bundle.getString("KEY_EXTINFO");
		mServerId = bundle.getString("KEY_SERVERID");
		mRoleId = bundle.getString("KEY_ROLEID");
		mRoleName = bundle.getString("KEY_ROLENAME");

		mClipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

		initView();
		mUrl = genUrl();

		// A failure while reading the debug setting is only logged and does not stop the page
		// load.
		try {
			if (QYSdkManager.defaultSDK().getBoRanSdkSetting().isDEBUG()) {
				Log.i(QYSdkManager.QiYuSdkTag, "url：" + mUrl);
			}
		} catch (Exception e) {
			Log.i(QYSdkManager.QiYuSdkTag, "支付页面检查DEBUG：" + e.getMessage());
		}

		loadUrl(mUrl);
	}

	private void initView() {
		configWebView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void configWebView() {
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = this.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		this.requestFocus();
		// Together with LOAD_NO_CACHE, clearing cache, history and form data makes every order
		// page load fresh.
		this.clearCache(true);
		this.clearHistory();
		this.clearFormData();

		this.setWebChromeClient(new BoRanWebChromeClient(mActivity));
		this.setWebViewClient(new BoRanWebViewClient(mActivity, false, false));
		this.setDownloadListener(new BoRanWebViewDownLoadListener(mActivity));
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Back is consumed. On the SDK home page the page's
				// closePayNative script handles closing; elsewhere the WebView steps back. A null
				// getUrl lands in the catch and is only logged.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

					try {
						if (getUrl().contains("_6lyx_init_home")) {
							loadUrl("javascript: closePayNative()");
						} else {
							PayWebView.this.goBack();
						}
					} catch (Exception e) {
						Log.i(QYSdkManager.QiYuSdkTag, "判断官方地址失败：" + e.getMessage());
					}
					return true;
				}

				return false;
			}

		});

		this.addJavascriptInterface(new JSInterfaceObj(), "appAndroidJS");
	}

	private String genUrl() {

		// Without a user token no URL is built, and the constructor then loads the returned empty
		// string.
		if (TextUtils.isEmpty(LoginDataContainer.getInstance().getUserToken())) {
			Utils.getInstance().toast(mActivity, "没有登录");
			return "";
		}

		// Order fields are put after the session parameters, so they replace any same-named keys.
		// SdkUrl.genParamsStr then encodes and signs the map, and the result is appended after a
		// question mark.
		Map<String, String> params = new NewFetchSdkUrlParams(mActivity).fetchParams(null);
		params.put("serverId", mServerId);
		params.put("orderMoney", String.valueOf(mMoney));
		params.put("roleId", mRoleId);
		params.put("roleName", mRoleName);
		params.put("product", mProductName);
		params.put("extInfo", mExtInfo);

		String url = LoginDataContainer.getInstance().getPayWebViewUrl() + "?"
				+ SdkUrl.genParamsStr(params, "YOUR_SIGN_KEY");
		Log.d("PayWebView:", "url--" + url);
		return url;

	}

	public void close() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivity.finish();
			}
		});
	}

	/**
	 * Reports success with the given text, either an order number or the Alipay message, then
	 * finishes the activity on the calling thread.
	 */
	private void callBackSuccess(String msg) {
		QYSdkManager.defaultSDK().getOnPayListener().callBack(QYSDKStatusCode.PAY_SUCCESS, msg);
		mActivity.finish();
	}

	/**
	 * 检查应用是否安装
	 */
	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName)) {
			return false;
		}

		try {
			// A missing package throws NameNotFoundException, which is turned into false.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Methods marked JavascriptInterface run on a WebView background thread, so UI work is posted.
	 * mMainThreadHandler is bound to the main looper whichever thread builds this object.
	 */
	class JSInterfaceObj {
		/**
		 * Cashier page prefix and return address, both set by loadSandCashUrl and cleared when
		 * onPageFinished reports a load in progress.
		 */
		private String mGhStaticUrl;
		private String mBackUrl;

		private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

		@JavascriptInterface
		public void payCancel() {
			Log.d("qy_pay", "支付结果：取消支付--payCancel（）");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					QYSdkManager.defaultSDK().getOnPayListener().callBack(QYSDKStatusCode.PAY_CANCEL,
							mActivity.getResources().getString(UtilResources.getStringId("qy_pay_cancel")));
					mActivity.finish();
				}
			});
		}

		@JavascriptInterface
		public void paySuccess(final String orderNum) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.d("qy_pay", "支付结果：支付成功--paySuccess（）--orderNum：" + orderNum);
					callBackSuccess(orderNum);
				}
			});
		}

		@JavascriptInterface
		public void haveWeChat() {

			Log.d("qy_pay", "去支付--haveWeChat（）");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// javascript: 是必须要有的
					String load = "javascript: haveWeChat(" + (checkApkExist(mActivity, "com.tencent.mm") ? 1 : 2) + ")";
					Log.d("qy_pay", "去支付--haveWeChat（）--" + load);
					loadUrl(load);
				}
			});
		}

		@JavascriptInterface
		public void androidAliPay(String payFlag, String payType, String orderId) {
			Alipay pay = new Alipay(mActivity);

			pay.doAlipay(payFlag, payType, orderId, 2, new PayPlatformCallBackListener() {
				@Override
				public void callBack(int code, String msg) {
					// Only code 1 is acted on; other results from doAlipay produce no callback
					// here.
					if (code == 1) {
						Log.d("qy_pay", "androidAliPay（）--code：" + code + "msg--" + msg);
						callBackSuccess(msg);
					}
				}
			});
		}

		@JavascriptInterface
		public void webGoBack() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (canGoBack()) {
						PayWebView.super.goBack();
					}
				}
			});
		}

		@JavascriptInterface
		public void copyText(final String text) {
			mMainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					ClipData clip = ClipData.newPlainText(null, text);
					mClipboardManager.setPrimaryClip(clip);
					Toast.makeText(mActivity, "内容复制成功", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@JavascriptInterface
		public void bindIdentify() {
			mMainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					new BindIdentifyDialog(mActivity).show();
				}
			});
		}

		@JavascriptInterface
		public void onPageFinished(String isLoading, String url) {
			// A "true" flag resets the saved URLs and reloads the original order URL. Otherwise a
			// return is scheduled only when both URLs are known and the finished page lies under
			// the cashier prefix.
			if (isLoading.equals("true")) {
				mGhStaticUrl = null;
				mBackUrl = null;

				mMainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						PayWebView.this.loadUrl(mUrl);
					}
				});
			} else {
				if (null == mGhStaticUrl || null == mBackUrl) {
					return;
				}
				if (!url.startsWith(mGhStaticUrl)) {
					return;
				}
				// 停留在收银台页面时延迟返回
				mMainThreadHandler.postDelayed(new Runnable() {
					@Override
					public void run() {

						if (null == mGhStaticUrl || null == mBackUrl) {
							return;
						}
						if (!PayWebView.this.getUrl().startsWith(mGhStaticUrl)) {
							return;
						}

						PayWebView.this.loadUrl(mBackUrl);
					}
				}, 5000);
			}
		}

		@JavascriptInterface
		public void loadSandCashUrl(String isLoading, String html) throws UnsupportedEncodingException {
			if (isLoading.equals("true")) {
				return;
			} else {
				Matcher matcher = Pattern.compile(".*?(https://.*)</body>.*").matcher(html);
				if (!matcher.find()) {
					return;
				}
				String url = matcher.group(1).replace("&amp;", "&");
				// Each value is read up to the next &, then URL-decoded as UTF-8. For
				// "gh_static_url=a%2Fb&return_url=c%2Fd&x=1" the prefix is "a/b" and the return
				// address "c/d".
				matcher = Pattern.compile(".*?gh_static_url=(.*?)&.*").matcher(url);
				if (!matcher.find()) {
					return;
				}
				mGhStaticUrl = URLDecoder.decode(matcher.group(1), "utf-8");
				matcher = Pattern.compile(".*?return_url=(.*?)&.*").matcher(url);
				// A failed match returns without loading, so the cashier URL opens only when both
				// values were found.
				if (!matcher.find()) {
					return;
				}
				mBackUrl = URLDecoder.decode(matcher.group(1), "utf-8");

				mMainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						PayWebView.this.loadUrl(url);
					}
				});
			}
		}
	}
}
