/*
 * Provides a phone-number form that first requests an SMS code and then registers or signs in with
 * the phone, code and password. Taps reach onClick, which routes to getPhoneSms or autoPhoneCode,
 * or asks the ChooseLoginView listener to switch to the user-name form. Both requests check input
 * through Utils first and post a parameter map built by NewFetchSdkUrlParams. Each treats an HTTP
 * 200 reply whose JSON status is 1 as success. A successful code request starts the countdown that
 * locks the code button, and a successful registration hands the decoded JSON and the typed
 * password to the OnLoginSuccessListener.
 */
package com.calrovel.game.sdk.view.user;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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

/**
 * description 手机号登陆注册
 */
public class PhoneLoginView extends FrameLayout implements View.OnClickListener {

    public interface OnLoginSuccessListener {
        /**
         * Receives the decoded server JSON and the password exactly as typed, before encoding, so
         * the caller can keep or reuse it.
         */
        public void onLoginSuccess(Map<String, Object> result, String originPassword);
    }

    /**
     * Set by the constructor and called only after a registration reply with status 1.
     */
    private OnLoginSuccessListener mOnLoginSuccessListener;
    /**
     * Asked to switch to the user-name form; it must be non-null before the register text is
     * tapped, because onClick calls it directly.
     */
    private ChooseLoginView.OnLoginClickListener mOnLoginClickListener;
    private Activity mActivity;

    private JsonObjectCoder mJsonObjectCoder;

    private MD5Encode mMd5Encode;

    private EditText mEdtLoginPhone;
    private EditText mEdtPhoneVerify;
    private EditText mEdtPhonePassword;

    private TextView mTxtUserNameRegister;

    private Button mBtnLoginPhoneVerify;
    private Button mBtnLoginPhoneSubmit;

    //定义一个倒计时的内部类
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // The timer counts 60,000 ms in 1,000 ms steps and is started only by a successful code
        // request. While it runs, the button shows the wait and stays unclickable.
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so with 45,300 ms left the label reads 45
            // followed by the retry suffix.
            mBtnLoginPhoneVerify.setText(millisUntilFinished / 1000 + "秒后重试");
            mBtnLoginPhoneVerify.setBackgroundResource(UtilResources.getDrawableId("qy_get_code_btn_bg_down"));
        }

        @Override
        public void onFinish() {
            mBtnLoginPhoneVerify.setText("获取验证码");
            mBtnLoginPhoneVerify.setBackgroundResource(UtilResources.getDrawableId("qy_get_code_btn_bg_normal"));
            // Re-enables the button that the success path disabled, so a new code can be requested
            // after the full minute.
            mBtnLoginPhoneVerify.setClickable(true);
        }
    };

    /**
     * Stores the collaborators before initViews, because inflating and wiring listeners happen at
     * once and the click handlers rely on these fields.
     */
    public PhoneLoginView(Activity activity, OnLoginSuccessListener onLoginSuccessListener, ChooseLoginView.OnLoginClickListener onLoginClickListener) {
        super(activity);
        this.mActivity = activity;
        this.mOnLoginClickListener = onLoginClickListener;
        this.mJsonObjectCoder = new JsonObjectCoder();
        this.mOnLoginSuccessListener = onLoginSuccessListener;
        this.mMd5Encode = new MD5Encode();
        this.initViews();
    }

    public void initViews() {

        // Inflates the layout directly into this FrameLayout; every findViewById below depends on
        // this having run first.
        inflate(mActivity, UtilResources.getLayoutId("qy_login_phone_view"), this);

        mEdtLoginPhone = (EditText) findViewById(UtilResources.getId("edt_loginPhone"));
        mEdtPhoneVerify = (EditText) findViewById(UtilResources.getId("edt_loginPhoneVerify"));
        mEdtPhonePassword = (EditText) findViewById(UtilResources.getId("edt_loginPhonePassword"));
        mTxtUserNameRegister = (TextView) findViewById(UtilResources.getId("txt_user_name_register"));
        mTxtUserNameRegister.setOnClickListener(this);

        //获取验证码按钮
        mBtnLoginPhoneVerify = (Button) findViewById(UtilResources.getId("btn_phoneResendVerify"));
        mBtnLoginPhoneVerify.setOnClickListener(this);

        //手机号登录按钮
        mBtnLoginPhoneSubmit = (Button) findViewById(UtilResources.getId("btn_loginPhone"));
        mBtnLoginPhoneSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the three views wired in initViews; clicks from any other
        // view do nothing.
        if (v == mBtnLoginPhoneVerify) {
            getPhoneSms();
        } else if (v == mBtnLoginPhoneSubmit) {
            autoPhoneCode();
        } else if (v == mTxtUserNameRegister) {
            mOnLoginClickListener.onLoginClickListener(ChooseLoginView.LOGIN_TYPE_USER_NAME);
        }
    }


    /**
     * Sends the phone number to /register/get_phone. It returns early when the network check or
     * the phone format check in Utils fails.
     */
    private void getPhoneSms() {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 获取验证码 getPhoneSms（）");

        String phone = mEdtLoginPhone.getText().toString();

        if (!Utils.getInstance()
                .checkNet(mActivity)) {
            return;
        }

        if (!Utils.getInstance()
                .formatPhone(mActivity, phone)) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);

        // Progress is shown only after both checks pass, so an early return leaves no dialog open.
        Utils.getInstance().showProgress(mActivity,
                "正在获取验证码");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/get_phone"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                new SdkAsyncHttpProgressBarResponseHandler(
                        mActivity) {
                    @Override
                    public void onSuccess(int statusCode,
                                          Map<String, String> headers, byte[] responseBody) {

                        String result_json = new String(
                                responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "获取验证码JSON结果 -> "
                                + result_json);

                        Map<String, Object> result = mJsonObjectCoder
                                .decode(result_json, null);
                        // Only a 200 status is acted on; any other status reaching onSuccess
                        // leaves the button and timer untouched and shows nothing.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            // The status field is turned into text and parsed, so a status of 1
                            // starts the countdown and any other number shows the server's msg
                            // text.
                            if (Integer.parseInt(result.get("status")
                                    .toString()) == 1) {
                                timer.start();
                                // Disabling the button stops further code requests until onFinish
                                // restores it a minute later.
                                mBtnLoginPhoneVerify.setClickable(false);
                            } else {
                                Utils.getInstance()
                                        .toast(mActivity,
                                                result.get("msg")
                                                        .toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Map<String, String> headers,
                                          byte[] responseBody, Throwable throwable) {
                        // The parent handler runs first and then the failure is logged. The button
                        // was never disabled on this path, so the user can retry at once.
                        super.onFailure(statusCode, headers, responseBody,
                                throwable);
                        Log.d(QYSdkManager.QiYuSdkTag, "获取验证码失败 -> " + throwable.getMessage());
                    }
                });
    }

    /**
     * Submits phone, SMS code and password to /register/auth_phone after four checks in order:
     * network, phone format, code format and password format. The first check that fails returns.
     */
    private void autoPhoneCode() {

        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 手机注册 autoPhoneCode（）");

        final String phone = mEdtLoginPhone.getText().toString();
        String phoneCode = mEdtPhoneVerify.getText().toString();
        // Declared final so the anonymous handler can later pass the raw password to the success
        // listener.
        final String password = mEdtPhonePassword.getText().toString();

        if (!Utils.getInstance()
                .checkNet(mActivity)) {
            return;
        }

        if (!Utils.getInstance()
                .formatPhone(mActivity, phone)) {
            return;
        }

        if (!Utils.getInstance()
                .formatPhoneCode(mActivity, phoneCode)) {
            return;
        }

        if (!Utils.getInstance()
                .formatPhonePassword(mActivity,
                        password)) {
            return;
        }

        // The map holds phone and phoneCode as typed, while the password goes out only as the
        // authEncode result with SdkUrl.AUTH_KEY, under the key userTemp.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("phoneCode", phoneCode);
        // 对密码进行加密
        map.put("userTemp", mMd5Encode.authEncode(password,
                SdkUrl.AUTH_KEY));

        Utils.getInstance().showProgress(mActivity,
                "正在注册");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/auth_phone"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                new SdkAsyncHttpProgressBarResponseHandler(
                        mActivity) {
                    @Override
                    public void onSuccess(int statusCode,
                                          Map<String, String> headers, byte[] responseBody) {
                        String result_json = new String(
                                responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "手机注册JSON结果 -> "
                                + result_json);

                        Map<String, Object> result = mJsonObjectCoder
                                .decode(result_json, null);
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            if (Integer.parseInt(result.get("status")
                                    .toString()) == 1) {
                                // Passes the whole decoded reply plus the unencoded password;
                                // anything after registration is left to the listener.
                                mOnLoginSuccessListener.onLoginSuccess(result, password);
                            } else {
                                Utils.getInstance()
                                        .toast(mActivity,
                                                result.get("msg")
                                                        .toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Map<String, String> headers,
                                          byte[] responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody,
                                throwable);
                        Log.d(QYSdkManager.QiYuSdkTag, "手机注册失败 -> " + throwable.getMessage());
                    }
                });
    }
}
