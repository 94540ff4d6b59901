/*
 * Shows a user-name login form prefilled from saved login history and posts the credentials to
 * /login. initViews starts a background thread that loads the history for the current game name
 * and then sends message 1 to HistoriesHandler. That handler wires the submit button and the
 * history dropdown and fills the fields from the first saved entry. Choosing an entry in
 * SelectHistoriesUserDialog comes back through SelectHandler. A login reply with HTTP 200 and
 * status 1 is passed, with the typed password, to OnLoginSuccessListener, and the forgot-password
 * row opens SDKActivity with a URL from InitDataContainer.
 */
package com.calrovel.game.sdk.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

/**
 * description 用户登录
 */
public class UserLoginView extends FrameLayout implements View.OnClickListener {

    public interface OnLoginSuccessListener {
        /**
         * Receives the decoded login reply and the password as typed, not the encoded value sent
         * to the server.
         */
        public void onLoginSuccess(Map<String, Object> result, String originPassword);
    }

    private OnLoginSuccessListener mOnLoginSuccessListener;
    private Activity mActivity;

    private JsonObjectCoder mJsonObjectCoder;

    private MD5Encode mMd5Encode;

    private EditText mEdtLoginUserName;
    private EditText mEdtLoginUserPassword;
    private Button mBtnLoginUserSubmit;

    private LinearLayout mLaySelectName;//模拟下拉框
    private LinearLayout mLayForgetPass;

    // 历史用户
    private List<LoginHistory> mLoginHistories;
    /**
     * Created in initViews on the thread that builds the view, so its messages are handled there.
     * The loader thread writes mLoginHistories and only then posts here, so the handler sees the
     * loaded list, or null if loading failed.
     */
    private Handler mHandler;
    /**
     * Handed to SelectHistoriesUserDialog, which reports the chosen account and password through
     * it.
     */
    private Handler mSelectHandler;

    public UserLoginView(Activity activity, OnLoginSuccessListener onLoginSuccessListener) {
        super(activity);
        this.mActivity = activity;
        this.mJsonObjectCoder = new JsonObjectCoder();
        this.mOnLoginSuccessListener = onLoginSuccessListener;
        this.mMd5Encode = new MD5Encode();
        this.initViews();
    }

    private void initViews() {

        inflate(mActivity, UtilResources.getLayoutId("qy_login_user_view"), this);

        mEdtLoginUserName = (EditText) findViewById(UtilResources.getId("edt_loginUserUsername"));
        mEdtLoginUserPassword = (EditText) findViewById(UtilResources.getId("edt_loginUserPassword"));
        mBtnLoginUserSubmit = (Button) findViewById(UtilResources.getId("btn_loginUserSubmit"));
        // The submit listener is set now and set again by HistoriesHandler; the dropdown row gets
        // its listener only there.
        mBtnLoginUserSubmit.setOnClickListener(this);

        TextView txtLoginFbContent = (TextView) findViewById(UtilResources.getId("tv_keFuQQ"));
        TextView txtLoginVersionName = (TextView) findViewById(UtilResources.getId("tv_loginVersionName"));

        String loginFbTips = InitDataContainer.getInstance().getLoginFbTips();
        // Keeps the layout's default text when InitDataContainer has no tip.
        if (!TextUtils.isEmpty(loginFbTips)) {
            txtLoginFbContent.setText(loginFbTips);
        }

        txtLoginVersionName.setText("v1.0.0");

        mLaySelectName = (LinearLayout) findViewById(UtilResources.getId("ll_selectName"));

        mLayForgetPass = (LinearLayout) findViewById(UtilResources.getId("ll_forgetPassword"));
        mLayForgetPass.setOnClickListener(this);

        // Both handlers must exist before the thread starts, because the thread sends to mHandler
        // as soon as it finishes.
        mHandler = new HistoriesHandler();
        mSelectHandler = new SelectHandler();
        new Thread(new HistoriesRunnable()).start();//把查找历史账号放在线程中
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLoginUserSubmit) {
            doLoginUser();
        } else if (v == mLaySelectName) {//显示模拟下拉的框
            // This branch can only fire after HistoriesHandler has wired the row, so the list
            // loaded in the background is handed to the dialog.
            new SelectHistoriesUserDialog(mActivity, mSelectHandler, mLoginHistories).show();
        } else if (v == mLayForgetPass) {
            // Opens SDKActivity with position 4 and the forgot-password URL; no result is read
            // back.
            Intent intent = new Intent(mActivity, SDKActivity.class);
            intent.putExtra("KEY_POSITION", 4);
            intent.putExtra("intent_key_web_view_url", InitDataContainer.getInstance().getForgotPwdUrl());
            mActivity.startActivity(intent);
        }
    }

    /**
     * Checks the user name and then the password format through Utils, returning on the first
     * failure. It posts only userName and the encoded password under userTemp.
     */
    private void doLoginUser() {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 登录 doLoginUser（）");

        final String userName = mEdtLoginUserName.getText()
                .toString();
        final String password = mEdtLoginUserPassword.getText()
                .toString();

        if (!Utils.getInstance()
                .formatUser(mActivity, userName)) {
            return;
        }

        if (!Utils.getInstance().formatPass(mActivity,
                password)) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("userTemp", mMd5Encode.authEncode(password,
                SdkUrl.AUTH_KEY));

        Utils.getInstance().showProgress(mActivity,
                "正在登录");
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/login"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                new SdkAsyncHttpProgressBarResponseHandler(
                        mActivity) {
                    @Override
                    public void onSuccess(int statusCode,
                                          Map<String, String> headers, byte[] responseBody) {
                        String result_json = new String(
                                responseBody);
                        Log.d(QYSdkManager.QiYuSdkTag, "登录JSON结果 -> "
                                + result_json);

                        Map<String, Object> result = mJsonObjectCoder
                                .decode(result_json, null);
                        // A non-200 status here shows a generic retry toast, while a status field
                        // other than 1 shows the server's msg.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            if (Integer.parseInt(result.get("status")
                                    .toString()) == 1) {

                                // The raw password goes to the listener; the server only ever
                                // received its authEncode form.
                                mOnLoginSuccessListener.onLoginSuccess(result, password);

                            } else {
                                Utils.getInstance()
                                        .toast(mActivity,
                                                result.get("msg")
                                                        .toString());
                            }
                        } else {
                            Utils.getInstance().toast(mActivity,
                                    "登录失败，请重试");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Map<String, String> headers,
                                          byte[] responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody,
                                throwable);
                        Log.d(QYSdkManager.QiYuSdkTag, "登录失败 -> " + throwable.getMessage());
                    }
                });
    }

    // 读取数据并给数据赋值
    private class HistoriesRunnable implements Runnable {
        @Override
        public void run() {
            // Any exception during lookup is printed and swallowed. The message is still sent, so
            // the buttons get wired even when history cannot be read and mLoginHistories stays
            // null.
            try {
                String gameName = LoginDataContainer.getInstance().getGameName();
                // Loads every saved entry for the game name held by LoginDataContainer.
                mLoginHistories = new LoginHistoryService(mActivity).findbyGameNameAll(gameName);
                Log.d("HistoriesRunnable", mLoginHistories.toArray().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            mHandler.sendMessage(msg);

        }
    }

    @SuppressLint("HandlerLeak")
    private class HistoriesHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // Only what 1, the code sent by HistoriesRunnable, is handled.
            if (msg.what == 1) {
                mBtnLoginUserSubmit.setOnClickListener(UserLoginView.this);//给登录的按钮设置监听事件
                mLaySelectName.setOnClickListener(UserLoginView.this);// 模拟下拉的按钮设置监听事件

                // With a null or empty list the fields keep what the layout set; otherwise the
                // first entry fills both fields.
                if (mLoginHistories != null && mLoginHistories.size() > 0) {
                    mEdtLoginUserName.setText(mLoginHistories.get(0).getAccount());
                    String passwordNow = mLoginHistories.get(0).getPassword();
                    // 用设备id解密后在密码框中显示
                    String passwordAfter = new MD5Decode().authcodeDecode(passwordNow, Utils.getInstance().getDeviceId(mActivity));
                    mEdtLoginUserPassword.setText(passwordAfter);
                }
            }

        }
    }

    // 实现下拉显示选择的账号和密码监听接口,获得选中的项,给账号和密码框重新赋值
    private class SelectHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // The dialog's Bundle must carry the keys account and password. The password is set as
            // given, with none of the device-id decoding used for the startup fill.
            Bundle b = msg.getData();
            mEdtLoginUserName.setText(b.getString("account"));
            mEdtLoginUserPassword.setText(b.getString("password"));
        }
    }

}
