/*
 * Builds the login panel: account and password fields, an enter button, register shortcuts,
 * customer service, forgot password and a saved-account picker. On construction a background
 * thread loads saved login histories for the current game, then messages HistoriesHandler on the
 * main thread, which fills in the first entry. Login validates the input and posts the user name
 * and encoded password to the "/login" endpoint. On status 1 it passes the decoded response map
 * and the typed password to OnLoginSuccessListener; otherwise it toasts the server message.
 * Register and customer-service clicks are forwarded as numeric codes to OnLoginTypeListener.
 */
package com.calrovel.game.sdk.view.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.data.bean.LoginHistory;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.widget.SelectHistoriesUserDialog;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLoginView extends FrameLayout implements View.OnClickListener{



    /**
     * The password is handed over exactly as typed, not encoded, together with the decoded server
     * response.
     */
    public interface OnLoginSuccessListener {
        void onLoginSuccess(Map<String, Object> loginInfo, String password);
    }

    private EditText mEdtLoginUserName;
    private EditText mEdtLoginUserPassword;
    private Button mEnterGame;
    private TextView mBrGamePlatform;

    private TextView mtvForgetPassword;
    private ImageView mAccountListArrow;
    private TextView mOneKeyRegister;
    private TextView mPhoneNumberRegister;
    private TextView mUserNameRegister;
    private TextView mkefu;
    /**
     * mSelectHandler receives picks from the history dialog, and mHandler receives the signal that
     * the history load has finished.
     */
    private Handler mSelectHandler;
    private Handler mHandler;
    private TextView mKFTips;

    private Activity mActivity;
    private OnLoginTypeListener mOnLoginTypeListener;
    private OnLoginSuccessListener mOnLoginSuccessListener;
    private MD5Encode mMd5Encode;
    private JsonObjectCoder mJsonObjectCoder;
    /**
     * Written by the background thread and read on the main thread. It is null until the load
     * finishes, or if the load throws, and in that case null is what the history dialog receives.
     */
    private List<LoginHistory> mLoginHistories;

    public UserLoginView(Activity activity,
                         OnLoginTypeListener onLoginTypeListener,
                         OnLoginSuccessListener onLoginSuccessListener) {
        super(activity);
        this.mActivity = activity;
        this.mOnLoginTypeListener = onLoginTypeListener;
        this.mOnLoginSuccessListener = onLoginSuccessListener;

        mMd5Encode = new MD5Encode();
        mJsonObjectCoder = new JsonObjectCoder();

        initViews();
    }

    private void initViews() {
        //添加
        inflate(mActivity, UtilResources.getLayoutId("qy_user_login"), this);
        mBrGamePlatform= findViewById(UtilResources.getId("br_GamePlatform"));
        mBrGamePlatform.setText(InitDataContainer.getInstance().getSdkTitle());
        mtvForgetPassword = (TextView)findViewById(UtilResources.getId("tv_forgetPassword"));
        mtvForgetPassword.setOnClickListener(this);
        mOneKeyRegister = findViewById(UtilResources.getId("br_oneKeyRegister"));
        mkefu = findViewById(UtilResources.getId("qy_customer"));
        mPhoneNumberRegister = findViewById(UtilResources.getId("br_phoneNumberRegister"));
        mUserNameRegister =findViewById(UtilResources.getId("qy_user_name_register"));
        mKFTips = findViewById(UtilResources.getId("br_kf_tips"));
        //一键注册
        Drawable fastDrawable = getResources().getDrawable(UtilResources.getDrawableId("qy_ic_fast_register_orange"));
        //调整Drawable的位置
        fastDrawable.setBounds(0, 0, 60, 60);
        mOneKeyRegister.setCompoundDrawables(null, fastDrawable, null, null);
        //手机注册
        Drawable phoneNumberDrawable = getResources().getDrawable(UtilResources.getDrawableId("qy_ic_phone_orange"));
        //调整Drawable的位置
        phoneNumberDrawable.setBounds(0, 0, 60, 60);
        mPhoneNumberRegister.setCompoundDrawables(null, phoneNumberDrawable, null, null);
        //用户名注册
        Drawable drawable = getResources().getDrawable(UtilResources.getDrawableId("qy_ic_user_name"));
        //调整Drawable的位置
        drawable.setBounds(0, 0, 60, 60);
        mUserNameRegister.setCompoundDrawables(null, drawable, null, null);

        String loginFbTips = InitDataContainer.getInstance().getLoginFbTips();
        // The layout's default tip text is replaced only when a non-empty tip is configured.
        if (!TextUtils.isEmpty(loginFbTips)) {
            mKFTips.setText(loginFbTips);
        }

        mEdtLoginUserName = (EditText) findViewById(UtilResources.getId("br_edit_account"));
        mEdtLoginUserPassword = (EditText) findViewById(UtilResources.getId("edit_password"));
        mEnterGame = (Button) findViewById(UtilResources.getId("br_btn_enterGame"));
        mAccountListArrow = (ImageView) findViewById(UtilResources.getId("br_accountListArrow"));

        mEnterGame.setOnClickListener(this);
        mOneKeyRegister.setOnClickListener(this);
        mPhoneNumberRegister.setOnClickListener(this);
        mUserNameRegister.setOnClickListener(this);
        mAccountListArrow.setOnClickListener(this);
        mkefu.setOnClickListener(this);
        // Both handlers are created before the thread starts, so mHandler is not null when the
        // runnable posts to it. The no-argument Handler binds to the Looper of the constructing
        // thread.
        mHandler = new HistoriesHandler();
        mSelectHandler = new SelectHandler();
        new Thread(new HistoriesRunnable()).start();
    }



    @Override
    public void onClick(View v) {
        if (v == mEnterGame) {
            doLoginUser();
        } else if (v == mkefu) {
            // Codes sent to the listener: 5 customer service, 1 one-key register, 2 phone
            // register, 4 user-name register.
            mOnLoginTypeListener.onLoginClickListener(5);
        }else if (v == mOneKeyRegister) {
            mOnLoginTypeListener.onLoginClickListener(1);
        } else if (v == mPhoneNumberRegister) {
            mOnLoginTypeListener.onLoginClickListener(2);
        }else if (v == mUserNameRegister) {
            mOnLoginTypeListener.onLoginClickListener(4);
        } else if (v == mAccountListArrow) {
            // Passes mSelectHandler so a chosen entry can come back and fill both fields.
            new SelectHistoriesUserDialog(mActivity, mSelectHandler, mLoginHistories).show();
        }else if (v==mtvForgetPassword){
            // Opens SDKActivity at position 4 with the forgot-password page URL as an extra.
            Intent intent = new Intent(mActivity, SDKActivity.class);
            intent.putExtra("KEY_POSITION", 4);
            intent.putExtra("intent_key_web_view_url", InitDataContainer.getInstance().getForgotPwdUrl());
            mActivity.startActivity(intent);
        }
    }

    private void doLoginUser() {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 登录 doLoginUser（）");
        final String userName = mEdtLoginUserName.getText().toString();
        final String password = mEdtLoginUserPassword.getText().toString();

        // Each check returns false to stop the login before any request is made.
        if (!Utils.getInstance().formatUser(mActivity, userName)) {
            return;
        }
        if (!Utils.getInstance().formatPass(mActivity, password)) {
            return;
        }

        // The request map holds only the user name and this encoded form, made with
        // SdkUrl.AUTH_KEY, not the raw password.
        String userTemp = mMd5Encode.authEncode(password, SdkUrl.AUTH_KEY);

        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("userTemp", userTemp);

        Utils.getInstance().showProgress(mActivity, "正在登录");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/login"), new NewFetchSdkUrlParams(mActivity).fetchParams(params), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                String jsonResultString = new String(responseBody);
                Log.d(QYSdkManager.QiYuSdkTag, "登录JSON结果 -> " + jsonResultString);

                // The body is decoded before the status code is checked, but the map is only used
                // when the code is 200.
                Map map = mJsonObjectCoder.decode(jsonResultString, null);
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // A status value of 1 means success; any other value shows the server's msg
                    // text.
                    if (Integer.parseInt(map.get("status").toString()) == 1) {
                        mOnLoginSuccessListener.onLoginSuccess(map, password);
                    } else {
                        String msg = map.get("msg").toString();
                        Utils.getInstance().toast(mActivity, msg);
                    }
                } else {
                    Utils.getInstance().toast(mActivity, "登录失败，请重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                // The base handler's failure handling runs first, then the error is logged.
                super.onFailure(statusCode, headers, responseBody, error);
                Log.d(QYSdkManager.QiYuSdkTag, "登录失败 -> " + error.getMessage());
            }
        });
    }


    private class HistoriesRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String gameName = LoginDataContainer.getInstance().getGameName();

                // Loads every saved history for the current game name. Any exception is only
                // printed, leaving the list unset.
                mLoginHistories = new LoginHistoryService(mActivity).findbyGameNameAll(gameName);

                Log.d("HistoriesRunnable",mLoginHistories.toArray().toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent whether or not the load succeeded, so the handler always runs once.
            Message message = mHandler.obtainMessage();
            message.what = 1;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Overriding dispatchMessage handles every message regardless of its what value. The fields
     * are filled from the bundle's account and password entries.
     */
    private class SelectHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            Bundle data = msg.getData();
            mEdtLoginUserName.setText(data.getString("account"));
            mEdtLoginUserPassword.setText(data.getString("password"));
        }
    }

    @SuppressLint("HandlerLeak")
    private class HistoriesHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {

                mEnterGame.setOnClickListener(UserLoginView.this);
                mAccountListArrow.setOnClickListener(UserLoginView.this);

                if (mLoginHistories != null && mLoginHistories.size() > 0) {

                    // Only the first entry is used, so the order returned by findbyGameNameAll
                    // decides which account is pre-filled.
                    mEdtLoginUserName.setText(mLoginHistories.get(0).getAccount());

                    // The stored password is passed through authcodeDecode keyed by this device's
                    // id before being shown in the field.
                    mEdtLoginUserPassword.setText(new MD5Decode().authcodeDecode(mLoginHistories.get(0).getPassword(), Utils.getInstance().getDeviceId(mActivity)));
                }

            }
        }
    }
}
