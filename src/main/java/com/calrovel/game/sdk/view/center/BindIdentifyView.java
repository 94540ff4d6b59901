/*
 * An embeddable form for real-name binding checks its input locally and posts it with a
 * caller-supplied token. It reports outcomes through two channels. The view's
 * OnBindIdentifyListener receives BIND_CANCEL or BIND_CONFIRM. The SDK-wide authentication
 * listener, when one is registered, receives a success or error status code with a message. Input
 * errors go through the delayed showToast, while server replies use Utils toasts. The view never
 * removes itself, so whatever handles bindIdentifyClick decides what happens next.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrovel.game.sdk.QYSDKStatusCode;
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
import java.util.Timer;
import java.util.TimerTask;

public class BindIdentifyView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private EditText editRealName, editCertificationNumber;
    private Button btnConfirm;
    private ImageView brCancel;

    /**
     * Keeps the last scheduled toast so that a new call can cancel one that has not fired yet.
     */
    private TimerTask timerTask;

    private JsonObjectCoder mJsonObjectCoder;
    private OnBindIdentifyListener mBindIdentifyListener;
    /**
     * The token is passed in rather than read from the login container, so the caller decides
     * which account is being verified.
     */
    private String mUserToken;
    /**
     * These codes are passed to bindIdentifyClick: cancel is reported at once, and confirm only
     * after the server accepts the data.
     */
    public static final int BIND_CANCEL = 1,BIND_CONFIRM = 2;
    private static final String TAG = "奇遇实名";

    public BindIdentifyView(Activity activity, String userToken, OnBindIdentifyListener bindIdentifyListener) {
        super(activity);
        this.mActivity = activity;
        this.mBindIdentifyListener = bindIdentifyListener;
        this.mUserToken = userToken;
        this.mJsonObjectCoder = new JsonObjectCoder();
        initViews();
    }


    private void initViews() {
        inflate(mActivity, UtilResources.getLayoutId("qy_bind_identify"), this);

        editRealName = (EditText) findViewById(UtilResources.getId("edit_realName"));
        editCertificationNumber = (EditText) findViewById(UtilResources.getId("edit_certificationNumber"));
        brCancel = (ImageView) findViewById(UtilResources.getId("qy_cancel"));
        btnConfirm = (Button) findViewById(UtilResources.getId("btn_confirm"));

        brCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        editRealName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (!TextUtils.isEmpty(text)) {
                    if (!editRealName.getText().toString().equals(text)) {
                        editRealName.setText(text);
                        editRealName.setFocusable(true);
                        editRealName.setFocusableInTouchMode(true);
                        editRealName.requestFocus();
                        editRealName.setSelection(editRealName.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v == brCancel) {
            // A skip is reported to both listeners: to the view's listener as BIND_CANCEL, then to
            // the SDK listener as a certification error.
            mBindIdentifyListener.bindIdentifyClick(BIND_CANCEL);
            if (QYSdkManager.defaultSDK().getOnAuthenticationListener() != null) {
                QYSdkManager.defaultSDK().getOnAuthenticationListener().callBack(QYSDKStatusCode.ADULT_CERTIFICATION_ERROR, "玩家跳过身份认证");
            }
        } else if (v == btnConfirm) {
            doBindIdentify();
        }
    }

    // Shows the toast on the main thread after a one second delay, replacing any pending one
    private void showToast(final Context context, final String msg) {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's background thread, and a Toast needs a looper
                // thread, so the work is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                    }
                });
            }
        };
        // For example, two taps 0.5 s apart cancel the first task, so only the second message
        // appears, 1.5 s after the first tap. Each call starts a fresh Timer.
        new Timer().schedule(timerTask, 1000);
    }

    private void doBindIdentify() {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 实名认证 doBindIdentify()");
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String realName = editRealName.getText().toString().trim();
        String certificationNumber = editCertificationNumber.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            showToast(mActivity, "请输入姓名");
        } else if (TextUtils.isEmpty(certificationNumber)) {
            showToast(mActivity, "请输入身份证号");
        } else if (!certificationNumber.matches("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$)")) {
            // 18-digit or 15-digit resident ID number
            showToast(mActivity, "请输入正确的身份证号");
        } else {
            // This branch is reached only when the ID matches one of the two patterns. For
            // example, 110101199003071234 passes as 110101, year 1990, month 03, day 07, sequence
            // 123 and check digit 4, while a month of 13 fails.
            Map<String, String> map = new HashMap<>();
            map.put("userToken", mUserToken);
            map.put("realName", realName);
            map.put("identify", certificationNumber);
            String url = SdkUrl.getNewUserUrl("/user/bind_identify");
            Log.e(TAG, "doBindIdentify");
            Utils.getInstance().showProgress(mActivity, "实名认证中");
            TwitterRestClient.post(url,
                    new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                    new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                        @Override
                        public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                            String responseText = new String(response);
                            Log.d(QYSdkManager.QiYuSdkTag, "实名认证JSON结果 -> " + responseText);

                            Map result = mJsonObjectCoder.decode(responseText, null);
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                // Status is parsed from the JSON text, and 1 means the data was
                                // accepted; the view's listener gets BIND_CONFIRM before the SDK
                                // success callback.
                                if (Integer.parseInt(result.get("status").toString()) == 1) {
                                    mBindIdentifyListener.bindIdentifyClick(BIND_CONFIRM);
                                      if (QYSdkManager.defaultSDK().getOnAuthenticationListener() != null) {
                                    QYSdkManager.defaultSDK().getOnAuthenticationListener().callBack(QYSDKStatusCode.ADULT_CERTIFICATION_SUCCESS, "认证成功");
                                }
                                } else {
                                    // On rejection, the server's msg is shown in a toast and
                                    // appended to the SDK error message, but the view's own
                                    // listener is not called.
                                    Utils.getInstance().toast(mActivity, result.get("msg").toString());
                                    if (QYSdkManager.defaultSDK().getOnAuthenticationListener() != null) {
                                        QYSdkManager.defaultSDK().getOnAuthenticationListener().callBack(QYSDKStatusCode.ADULT_CERTIFICATION_ERROR, "认证失败" + result.get("msg").toString());
                                    }
                                }
                            } else {
                                // A non-200 reply gets a generic toast and an error callback,
                                // again without calling bindIdentifyClick.
                                Utils.getInstance().toast(mActivity, "实名认证失败，请重试");
                                if (QYSdkManager.defaultSDK().getOnAuthenticationListener() != null) {
                                    QYSdkManager.defaultSDK().getOnAuthenticationListener().callBack(QYSDKStatusCode.ADULT_CERTIFICATION_ERROR, "认证失败，请重试");
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Map<String, String> headers, byte[] errorResponse, Throwable e) {
                            // A network failure reaches only the base handler and the log, and
                            // neither listener is called on this path.
                            super.onFailure(statusCode, headers, errorResponse, e);
                            Log.d(QYSdkManager.QiYuSdkTag, "实名认证失败 -> " + e.getMessage());
                        }
                    });
        }
    }


    public interface OnBindIdentifyListener {
        void bindIdentifyClick(int dialogButtonClick);
    }
}
