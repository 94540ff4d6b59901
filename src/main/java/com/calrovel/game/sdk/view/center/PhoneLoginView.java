/*
 * Phone registration form. The user enters an 11-character phone, requests an SMS code, enters the
 * code and a password, and registers. The send-code button is enabled by a text watcher only at
 * length 11, and a successful code request starts a 60-second countdown. Registration posts the
 * phone, the code and the password encoded by MD5Encode.authEncode with SdkUrl.AUTH_KEY. On status
 * 1 it hands the decoded response and the plain password to OnLoginSuccessListener. The back image
 * and the title both report type 3, and the clause link opens UserClauseDialog.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class PhoneLoginView extends FrameLayout implements View.OnClickListener {

	private Activity mActivity;
	private OnLoginTypeListener mLoginTypeListener;
	private OnLoginSuccessListener mLoginSuccessListener;

	private ImageView ivBack;
	private TextView tvTitle;
	private EditText editPhone;
	private EditText editVerifyCode;
	private Button btnSendVerifyCode;
	private EditText mEdtPhonePassword;
	private ImageView ivShowOrHidePassword;
	private Button btnRegister;
	private TextView tvClause;

	private JsonObjectCoder mJsonObjectCoder;
	/**
	 * Encodes the password into the "userTemp" parameter before the registration request.
	 */
	private MD5Encode mMd5Encode;

	public PhoneLoginView(Activity activity, OnLoginTypeListener typeListener, OnLoginSuccessListener loginSuccessListener) {
		super(activity);
		mActivity = activity;
		mLoginTypeListener = typeListener;
		mLoginSuccessListener = loginSuccessListener;

		mJsonObjectCoder = new JsonObjectCoder();
		mMd5Encode = new MD5Encode();

		// The watcher and timer fields are already initialized at this point, because field
		// initializers run before the constructor body.
		initViews();
	}

	public void initViews() {
		inflate(mActivity, UtilResources.getLayoutId("qy_phone_login"), this);

		ivBack = (ImageView) findViewById(UtilResources.getId("iv_back"));
		ivBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(UtilResources.getId("tv_title"));
		// The title is set in code rather than by the layout, and it is also clickable as a second
		// back control.
		tvTitle.setText("手机注册");
		tvTitle.setOnClickListener(this);
		editPhone = (EditText) findViewById(UtilResources.getId("edit_account"));
		editPhone.addTextChangedListener(phoneTextWatcher);
		editVerifyCode = (EditText) findViewById(UtilResources.getId("edit_verifyCode"));
		btnSendVerifyCode = (Button) findViewById(UtilResources.getId("btn_sendVerifyCode"));
		// The button starts disabled until the phone field reaches 11 characters.
		btnSendVerifyCode.setEnabled(false);
		btnSendVerifyCode.setOnClickListener(this);
		mEdtPhonePassword = (EditText) findViewById(UtilResources.getId("edit_password"));
		ivShowOrHidePassword = (ImageView) findViewById(UtilResources.getId("iv_showOrHidePassword"));
		ivShowOrHidePassword.setOnClickListener(this);
		btnRegister = (Button) findViewById(UtilResources.getId("btn_register"));
		btnRegister.setOnClickListener(this);
		tvClause = (TextView) findViewById(UtilResources.getId("tv_clause"));
		tvClause.setOnClickListener(this);
	}

	// 监听手机号输入
	private TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the length is tested, so exactly 11 characters of any kind enable the button.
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
			// Whole seconds remaining: for example, 42000 ms left shows 42 before the retry
			// suffix.
			btnSendVerifyCode.setText(millisUntilFinished / 1000 + "秒后重试");
			btnSendVerifyCode.setEnabled(false);
		}

		@Override
		public void onFinish() {
			btnSendVerifyCode.setText(UtilResources.getStringId("qy_send_phone_verify"));
			btnSendVerifyCode.setEnabled(true);
			// A successful code request sets the button non-clickable, so setEnabled alone would
			// leave it unable to take taps.
			btnSendVerifyCode.setClickable(true);
		}
	};


	@Override
	public void onClick(View view) {
		// Both the back image and the title send type 3 to return to the previous login screen.
		if (view == ivBack || view == tvTitle) {
			mLoginTypeListener.onLoginClickListener(3);
		} else if (view == btnSendVerifyCode) {
			getPhoneSms();
		} else if (view == ivShowOrHidePassword) {
			// The selected state tracks visibility. Selected means the password is shown as plain
			// text, and unselected restores masking.
			if (ivShowOrHidePassword.isSelected()) {
				ivShowOrHidePassword.setSelected(false);
				mEdtPhonePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {
				ivShowOrHidePassword.setSelected(true);
				mEdtPhonePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		} else if (view == btnRegister) {
			autoPhoneCode();
		} else if (view ==tvClause) {
			// Each tap creates and shows a new clause dialog.
			new UserClauseDialog(mActivity).show();
		}
	}

	/**
	 * 获取注册验证码
	 */
	private void getPhoneSms() {
		String phone = editPhone.getText().toString();
		if (!Utils.getInstance().checkNet(mActivity)) return;
		if (!Utils.getInstance().formatPhone(mActivity, phone)) return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);

		Utils.getInstance().showProgress(mActivity, "正在获取验证码");
		// Only the phone is sent to request the registration code, with no token as there is no
		// account yet.
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/get_phone"),
				new NewFetchSdkUrlParams(mActivity).fetchParams(params),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] rawJsonResponse) {
						String responseBody = new String(rawJsonResponse);
						Map<String, Object> map = mJsonObjectCoder.decode(responseBody, null);
						if (statusCode == HttpURLConnection.HTTP_OK) {
							// The code counts as sent only for HTTP 200 with status 1; any other
							// status shows the server's "msg".
							if (Integer.parseInt(map.get("status").toString()) == 1) {
								timer.start();
								// 是否可点击
								btnSendVerifyCode.setClickable(false);
							} else {
								Utils.getInstance().toast(mActivity, map.get("msg").toString());
							}
						}
					}
				});
	}

	/**
	 * 短信注册
	 */
	private void autoPhoneCode() {
		Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 手机注册 autoPhoneCode（）");
		String phone = editPhone.getText().toString();
		String phoneCode = editVerifyCode.getText().toString();
		// The password is final because the response callback passes the plain value on after
		// success.
		final String password = mEdtPhonePassword.getText().toString();
		if (!Utils.getInstance().checkNet(mActivity)) return;
		if (!Utils.getInstance().formatPhone(mActivity, phone)) return;
		if (!Utils.getInstance().formatPhoneCode(mActivity, phoneCode)) return;
		// The four checks run in order and the first failure stops the method before any request
		// is made.
		if (!Utils.getInstance().formatPhonePassword(mActivity, password)) return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("phoneCode", phoneCode);
		// 加密
		params.put("userTemp", mMd5Encode.authEncode(password, SdkUrl.AUTH_KEY));

		Utils.getInstance().showProgress(mActivity, "正在注册");
		// Posts the phone, the code and the encoded password to the phone registration endpoint.
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/auth_phone"),
				new NewFetchSdkUrlParams(mActivity).fetchParams(params),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] rawJsonResponse) {
						String responseBody = new String(rawJsonResponse);

						Log.d(QYSdkManager.QiYuSdkTag, "手机注册JSON结果 -> " + responseBody);
						Map<String, Object> map = mJsonObjectCoder.decode(responseBody, null);
						if (statusCode == HttpURLConnection.HTTP_OK) {
							if (Integer.parseInt(map.get("status").toString()) == 1) {
								// The listener gets the whole decoded response plus the plain
								// password typed by the user, not the encoded value.
								mLoginSuccessListener.onLoginSuccess(map, password);
							} else {
								Utils.getInstance().toast(mActivity, map.get("msg").toString());
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Map<String, String> headers, byte[] rawJsonData, Throwable throwable) {
						super.onFailure(statusCode, headers, rawJsonData, throwable);
						Log.d(QYSdkManager.QiYuSdkTag, "手机注册失败 -> " + throwable.getMessage());
					}
				});
	}

	public interface OnLoginSuccessListener {
		/**
		 * Called only after a successful phone registration, with the server's decoded fields and
		 * the password.
		 */
		public void onLoginSuccess(Map<String, Object> map, String password);
	}
}
