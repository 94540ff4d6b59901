/*
 * Shows a phone-binding form for the user identified by the given token and reports the result to
 * an OnBindPhoneListener. Typing exactly 11 characters into the phone field enables the send-code
 * button, and pressing it posts the phone and token to the get_code endpoint; on status 1 a
 * 60-second countdown keeps that button disabled. Confirm posts token, phone and code to the auth
 * endpoint and reports BIND_CONFIRM on status 1, while the cancel image reports BIND_CANCEL.
 * Neither request is sent unless the network check and the phone check in Utils pass, and confirm
 * also needs the code check.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.UtilResources;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * The constructor takes the user token, and it is sent unchanged as "userToken" in both requests.
 */
public class BindPhoneView extends FrameLayout implements View.OnClickListener {

	// 绑定类型（取消）
	public static final int BIND_CANCEL = 1;
	// 绑定类型（确认）
	public static final int BIND_CONFIRM = 2;

	private Activity mActivity;

	private String mUserToken;

	private EditText editPhone;
	private EditText editVerifyCode;
	private Button btnSendVerifyCode;
	private ImageView brCancel;
	private Button btnConfirm;

	private OnBindPhoneListener mBindPhoneListener;
	/**
	 * One decoder is shared by both response handlers to turn the JSON body into a map.
	 */
	private JsonObjectCoder mJsonObjectCoder;

	public BindPhoneView(Activity activity, String userToken, OnBindPhoneListener listener) {
		super(activity);
		mActivity = activity;
		mBindPhoneListener = listener;
		mUserToken = userToken;

		mJsonObjectCoder = new JsonObjectCoder();

		// Field initializers such as phoneTextWatcher and timer run after super() and before this
		// body, so both are set before initViews attaches the watcher.
		initViews();
	}

	private void initViews() {
		// Inflates the layout into this view, so the findViewById calls below search its children.
		inflate(mActivity, UtilResources.getLayoutId("qy_bind_phone"), this);

		editPhone = (EditText) findViewById(UtilResources.getId("edit_account"));
		editVerifyCode = (EditText) findViewById(UtilResources.getId("edit_verifyCode"));
		btnSendVerifyCode = (Button) findViewById(UtilResources.getId("btn_sendVerifyCode"));
		// The button starts disabled and stays that way until the watcher sees an 11-character
		// phone.
		btnSendVerifyCode.setEnabled(false);
		editPhone.addTextChangedListener(phoneTextWatcher);

		brCancel = (ImageView) findViewById(UtilResources.getId("qy_cancel"));
		btnConfirm = (Button) findViewById(UtilResources.getId("btn_confirm"));

		brCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnSendVerifyCode.setOnClickListener(this);
	}

	private TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the length is tested, not whether the text is digits. Ten characters keep the
			// button off, the eleventh turns it on, and deleting one turns it off again. This also
			// runs during a countdown, and the next onTick disables the button again within a
			// second.
			if (editPhone.getText().toString().length() == 11) {
				btnSendVerifyCode.setEnabled(true);
			} else {
				btnSendVerifyCode.setEnabled(false);
			}
		}
	};


	/**
	 * 监听发送短信验证码
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds. For example, 59000 ms left shows 59 followed
			// by the retry suffix.
			btnSendVerifyCode.setText(millisUntilFinished / 1000 + "秒后重试");
			btnSendVerifyCode.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// Restores the original label from the string resource and allows another request.
			btnSendVerifyCode.setText(UtilResources.getStringId("qy_send_phone_verify"));
			btnSendVerifyCode.setEnabled(true);
		}
	};


	@Override
	public void onClick(View view) {
		// Compares against the stored child views by identity to decide which action was tapped.
		if (view == brCancel) {
			mBindPhoneListener.bindPhoneClick(BIND_CANCEL);
		} else if (view == btnConfirm) {
			doBindPhone();
		} else if (view == btnSendVerifyCode) {
			getPhoneSms();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getPhoneSms() {
		Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 绑定手机获取验证码 getPhoneSms()");
		String phone = editPhone.getText().toString();
		// Each check returns early, so no progress dialog is shown and no request is sent when it
		// fails.
		if (!Utils.getInstance().checkNet(mActivity)) return;
		if (!Utils.getInstance().formatPhone(mActivity, phone)) return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("userToken", mUserToken);

		Utils.getInstance().showProgress(mActivity, "正在获取验证码");
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/bind_phone/get_code"),
				new NewFetchSdkUrlParams(mActivity).fetchParams(params),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] rawJsonResponse) {
						String responseBody = new String(rawJsonResponse);
						Log.d(QYSdkManager.QiYuSdkTag, "绑定手机获取验证码JSON结果 -> " + responseBody);
						// The response is decoded before the status code is checked, so the map
						// exists for both branches.
						Map<String, Object> map = mJsonObjectCoder.decode(responseBody, null);
						// The timer only starts when the HTTP code is 200 and the "status" field
						// parses to 1. Other status values show the server's "msg", and a non-200
						// code here does nothing visible.
						if (statusCode == HttpURLConnection.HTTP_OK) {
							if (Integer.parseInt(map.get("status").toString()) == 1) {
								// Starts the countdown, which from then on disables the button on
								// every tick until onFinish.
								timer.start();
								// 是否可点击
								btnSendVerifyCode.setEnabled(false);
							} else {
								Utils.getInstance().toast(mActivity, map.get("msg").toString());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Map<String, String> headers, byte[] rawJsonData, Throwable throwable) {
						// The superclass handling runs first, then the failure message is logged.
						super.onFailure(statusCode, headers, rawJsonData, throwable);
						Log.d(QYSdkManager.QiYuSdkTag, "绑定手机获取验证码失败 -> " + throwable.getMessage());
					}
				});
	}

	/**
	 * 绑定手机
	 */
	private void doBindPhone() {
		Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 绑定手机 doBindPhone()");
		String phone = editPhone.getText().toString();
		String phoneCode = editVerifyCode.getText().toString();
		if (!Utils.getInstance().checkNet(mActivity)) return;
		if (!Utils.getInstance().formatPhone(mActivity, phone)) return;
		if (!Utils.getInstance().formatPhoneCode(mActivity, phoneCode)) return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("userToken", mUserToken);
		params.put("phone", phone);
		params.put("phoneCode", phoneCode);

		Utils.getInstance().showProgress(mActivity, "绑定中");
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/bind_phone/auth"),
				new NewFetchSdkUrlParams(mActivity).fetchParams(params),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] rawJsonResponse) {
						String responseBody = new String(rawJsonResponse);
						Log.d(QYSdkManager.QiYuSdkTag, "绑定手机JSON结果 -> " + responseBody);
						Map<String, Object> map = mJsonObjectCoder.decode(responseBody, null);
						if (statusCode == HttpURLConnection.HTTP_OK) {
							if (Integer.parseInt(map.get("status").toString()) == 1) {
								// BIND_CONFIRM is reported only after the server accepts the code,
								// and the listener decides what happens to this view.
								mBindPhoneListener.bindPhoneClick(BIND_CONFIRM);
							} else {
								Utils.getInstance().toast(mActivity, map.get("msg").toString());
							}
						} else {
							// A non-200 code that still reaches onSuccess shows a generic
							// bind-failed, please-retry toast.
							Utils.getInstance().toast(mActivity, "绑定失败，请重试");
						}
					}

					@Override
					public void onFailure(int statusCode, Map<String, String> headers, byte[] rawJsonData, Throwable throwable) {
						super.onFailure(statusCode, headers, rawJsonData, throwable);
						Log.d(QYSdkManager.QiYuSdkTag, "绑定手机失败 -> " + throwable.getMessage());
					}
				});
	}

	/**
	 * Receives BIND_CANCEL when the cancel image is tapped or BIND_CONFIRM after a successful
	 * bind.
	 */
	public interface OnBindPhoneListener {
		public void bindPhoneClick(int type);
	}
}
