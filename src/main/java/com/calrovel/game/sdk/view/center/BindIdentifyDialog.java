/*
 * A dialog collects a real name and an ID number, checks both through Utils, and posts them with
 * the stored user token to the bind_identify endpoint. A tap on confirm runs the whole sequence in
 * doBindIdentify. The response handler closes the dialog only when the server's status field
 * equals 1. Otherwise the dialog stays open with a toast so the user can try again. The cancel
 * image simply cancels the dialog.
 */
package com.calrovel.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class BindIdentifyDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private EditText editRealName, editCertificationNumber;
    private Button btnConfirm;
    private ImageView brCancel;

    private JsonObjectCoder mJsonObjectCoder;

    /**
     * Tags only the request marker log; the other logs go under the SDK-wide tag.
     */
    private static final String TAG = "奇遇实名";

    public BindIdentifyDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("qy_dialog_tips_black"));
        this.mActivity = activity;
        this.mJsonObjectCoder = new JsonObjectCoder();
        initViews();

    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews() {
        View rootView = View.inflate(mActivity, UtilResources.getLayoutId("qy_bind_identify"), null);
        setContentView(rootView);

        // The width is changed on the window's own attributes after setContentView, with 400
        // converted by UtilDPI.getInt before it is applied.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = UtilDPI.getInt(mActivity, 400);
        getWindow().setAttributes(layoutParams);

        // Touches outside are ignored; the cancel image and a successful bind are the two ways
        // this code closes the dialog.
        setCanceledOnTouchOutside(false);
        editRealName = (EditText) findViewById(UtilResources.getId("edit_realName"));
        editCertificationNumber = (EditText) findViewById(UtilResources.getId("edit_certificationNumber"));
        brCancel = (ImageView) findViewById(UtilResources.getId("qy_cancel"));

        btnConfirm = (Button) findViewById(UtilResources.getId("btn_confirm"));

        brCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == brCancel) {
            this.cancel();
        } else if (v == btnConfirm) {
            doBindIdentify();
        }
    }

    private void doBindIdentify() {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 -> 实名认证 doBindIdentify()");
        String realName = editRealName.getText().toString();
        String certificationNumber = editCertificationNumber.getText().toString();

        // Each validator returning false stops the flow, so no request is sent and no progress
        // indicator is shown.
        if (!Utils.getInstance().formatRealName(mActivity, realName)) {
            return;
        }

        if (!Utils.getInstance().formatIdentify(mActivity, certificationNumber)){
            return;
        }
        // The token comes from the shared login container, not from the constructor. The dialog
        // therefore depends on a login having stored one, and an empty token stops before any
        // network call.
        String userToken = LoginDataContainer.getInstance().getUserToken();

        if (TextUtils.isEmpty(userToken)) {
            Utils.getInstance().toast(mActivity, "账号异常，请退出游戏后重试");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userToken", userToken);
        map.put("realName", realName);
        map.put("identify", certificationNumber);
        String url = SdkUrl.getNewUserUrl("/user/bind_identify");
        Log.d(TAG, "doBindIdentify");
        // The progress indicator appears only after every check has passed, just before the post,
        // so invalid input never shows it.
        Utils.getInstance().showProgress(mActivity, "实名认证中");
        TwitterRestClient.post(url,
                new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                        String responseText = new String(response);
                        Log.d(QYSdkManager.QiYuSdkTag, "实名认证JSON结果 -> " + responseText);

                        // The body is decoded before the HTTP code is checked; within a 200 reply,
                        // a JSON status of 1 is the only success signal.
                        Map result = mJsonObjectCoder.decode(responseText, null);
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            // Because status is read through toString and parseInt, both a numeric
                            // 1 and the string "1" count as success.
                            if (Integer.parseInt(result.get("status").toString()) == 1) {
                                Utils.getInstance().toast(mActivity, "实名认证完成");
                                BindIdentifyDialog.this.cancel();
                            } else {
                                // On any other status, the server's msg field is shown as it is
                                // and the dialog stays open for another try.
                                Utils.getInstance().toast(mActivity, result.get("msg").toString());
                            }
                        } else {
                            Utils.getInstance().toast(mActivity, "认证失败，请重试");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] errorResponse, Throwable e) {
                        // The base handler's failure handling runs first, then the exception
                        // message is logged; this override raises no toast itself.
                        super.onFailure(statusCode, headers, errorResponse, e);
                        Log.d(QYSdkManager.QiYuSdkTag, "实名认证失败 -> " + e.getMessage());
                    }
                });
    }
}
