/*
 * Provides a user-name registration form that checks the name, the password and a repeated
 * password, then posts to /register/user_name. onClick routes the register button to
 * userNameRegister and the phone-register text to the ChooseLoginView listener, which switches to
 * the phone form. A reply with HTTP 200 and status 1 goes, with the password as typed, to
 * OnLoginSuccessListener. Any other status value shows the server's msg.
 */
package com.calrovel.game.sdk.view.user;

import android.app.Activity;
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
 * description 用户帐号注册
 */
public class UserNameRegisterView extends FrameLayout implements View.OnClickListener {

    public interface OnLoginSuccessListener {
        /**
         * Gets the decoded reply plus the unencoded password, the same shape the login views use.
         */
        public void onLoginSuccess(Map<String, Object> result, String originPassword);
    }

    private OnLoginSuccessListener mOnLoginSuccessListener;
    /**
     * Must be non-null before the phone-register text is tapped, as onClick calls it directly.
     */
    private ChooseLoginView.OnLoginClickListener mOnLoginClickListener;
    private Activity mActivity;

    private JsonObjectCoder mJsonObjectCoder;

    private MD5Encode mMd5Encode;

    private EditText mEdtRegisterUserName;
    private EditText mEdtRegisterUserPassword;
    private EditText mEdtRegisterUserRePassword;

    private TextView mTxtPhoneRegister;

    private Button mBtnRegisterUserName;

    public UserNameRegisterView(Activity activity, OnLoginSuccessListener onLoginSuccessListener, ChooseLoginView.OnLoginClickListener onLoginClickListener) {
        super(activity);
        this.mActivity = activity;
        this.mOnLoginClickListener = onLoginClickListener;
        this.mJsonObjectCoder = new JsonObjectCoder();
        this.mOnLoginSuccessListener = onLoginSuccessListener;
        this.mMd5Encode = new MD5Encode();
        this.initViews();
    }

    /**
     * Inflation must come first, since the lookups below search this view's children.
     */
    public void initViews(){
        inflate(mActivity, UtilResources.getLayoutId("qy_user_name_register_view"), this);

        mEdtRegisterUserName = (EditText) findViewById(UtilResources.getId("edt_registerUserName"));
        mEdtRegisterUserPassword = (EditText) findViewById(UtilResources.getId("edt_registerUserPassword"));
        mEdtRegisterUserRePassword = (EditText) findViewById(UtilResources.getId("edt_registerUserRePassword"));

        //手机号注册
        mTxtPhoneRegister = (TextView) findViewById(UtilResources.getId("txt_phone_register"));
        mTxtPhoneRegister.setOnClickListener(this);

        //帐号注册按钮
        mBtnRegisterUserName = (Button) findViewById(UtilResources.getId("btn_registerUserName"));
        mBtnRegisterUserName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnRegisterUserName) {
            userNameRegister();
        } else if (v == mTxtPhoneRegister) {
            mOnLoginClickListener.onLoginClickListener(ChooseLoginView.LOGIN_TYPE_PHONE);
        }
    }

    /**
     * Runs four checks in order: network, user-name format, password format under the
     * phone-password rule, and a match with the repeat field. The first failure returns before any
     * progress dialog appears.
     */
    private void userNameRegister() {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 帐号注册 userNameRegister（）");

        final String userName = mEdtRegisterUserName.getText().toString();
        final String password = mEdtRegisterUserPassword.getText().toString();
        // The repeat field is only compared and is never sent.
        String rePassword = mEdtRegisterUserRePassword.getText().toString();

        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }

        if (!Utils.getInstance().formatUserName(mActivity, userName)) {
            return;
        }

        if (!Utils.getInstance().formatPhonePassword(mActivity, password)) {
            return;
        }

        if (!Utils.getInstance().formatRePassword(mActivity, password, rePassword)) {
            return;
        }

        // Only userName and the authEncode result, under userTemp, are sent to the server.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        //对密码进行加密
        map.put("userTemp", mMd5Encode.authEncode(password, SdkUrl.AUTH_KEY));

        Utils.getInstance().showProgress(mActivity, "正在注册");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/register/user_name"), new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode,
                                          Map<String, String> headers, byte[] responseBody) {
                        String result_json = new String(
                                responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "帐号注册JSON结果 -> " + result_json);

                        Map<String, Object> result = mJsonObjectCoder.decode(result_json, null);
                        // A non-200 status reaching onSuccess shows nothing; otherwise the parsed
                        // status decides between success and showing the server's msg.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            if (Integer.parseInt(result.get("status").toString()) == 1) {
                                mOnLoginSuccessListener.onLoginSuccess(result, password);
                            } else {
                                Utils.getInstance().toast(mActivity, result.get("msg").toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable throwable) {
                        // After the parent handler runs, only a log line is added, so the form
                        // stays filled for another try.
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        Log.d(QYSdkManager.QiYuSdkTag, "帐号注册失败 -> " + throwable.getMessage());
                    }
                });
    }
}
