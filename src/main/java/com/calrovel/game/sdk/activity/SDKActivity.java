/*
 * Host activity that picks one SDK screen from the KEY_POSITION extra of its launch Intent: 1
 * login dialog, 2 payment, 4 a web page, 5 an update prompt; other values show nothing. The intent
 * must carry extras, since the bundle is read directly. For the web page it keeps the
 * CommonWebView so activity results can be forwarded to it. close() ends the initialisation flow
 * by dismissing InitView's shared dialog and reporting INIT_SUCC through the SDK's init listener
 * after a 2 second delay.
 */
package com.calrovel.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.data.bean.NewSdkVersionDTO;
import com.calrovel.game.sdk.view.CommonWebView;
import com.calrovel.game.sdk.view.InitView;
import com.calrovel.game.sdk.view.center.LoginHomeDialog;
import com.calrovel.game.sdk.view.center.UserUpdateDialog;
import com.calrovel.game.sdk.view.pay.PayGameUserEnterView;
import com.calrovel.game.sdk.view.pay.PayWebView;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;

/**
 * SDK 活动
 */
public class SDKActivity extends Activity {

    /**
     * Extra key holding the address the case 4 WebView loads.
     */
    public static final String INTENT_KEY_WEB_VIEW_URL = "intent_key_web_view_url";  // WebView 的 链接

    private CommonWebView mCommonWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        switch (bundle.getInt("KEY_POSITION")) {

            // 登录
            case 1: {
                // Passes the KEY_IS_NOT_AUTO_LOGIN flag to the dialog, false when absent.
                new LoginHomeDialog(this, bundle.getBoolean("KEY_IS_NOT_AUTO_LOGIN"))
                        .show();
                break;
            }

            // 充值
            case 2: {
                // A KEY_MONEY that is zero, negative or absent (getFloat returns 0) opens the
                // entry dialog; a positive amount goes straight to the payment web view, e.g. 6.0
                // fills the activity with PayWebView.
                if (bundle.getFloat("KEY_MONEY") <= 0) {
                    SdkDialog sdkDialog = new SdkDialog(SDKActivity.this, UtilResources.getStyleId("qy_dialog_login"));
                    PayGameUserEnterView payGameUserEnterView = new PayGameUserEnterView(SDKActivity.this, sdkDialog, bundle);
                    sdkDialog.setContentView(payGameUserEnterView);
                    sdkDialog.setCanceledOnTouchOutside(false);
                    sdkDialog.show();
                    // Width is applied after show(), when the dialog window is displayed,
                    // replacing the width from the style with 460 scaled by UtilDPI.
                    WindowManager.LayoutParams layoutParams = sdkDialog.getWindow().getAttributes();
                    layoutParams.width = UtilDPI.getInt(SDKActivity.this, 460);
                    sdkDialog.getWindow().setAttributes(layoutParams);
                } else {
                    PayWebView payWebView = new PayWebView(SDKActivity.this, bundle);
                    setContentView(payWebView);
                }
                break;
            }

            // 打开 WebView 页面
            case 4: {
                mCommonWebView = new CommonWebView(SDKActivity.this, bundle.getString(INTENT_KEY_WEB_VIEW_URL));
                this.setContentView(mCommonWebView);
                break;
            }

            // 版本更新
            case 5: {
                // All update details are read from the shared NewSdkVersionDTO instance, so it is
                // expected to be filled before position 5 is launched.
                new UserUpdateDialog(
                        SDKActivity.this,
                        NewSdkVersionDTO.defaultSDK().getUrl(),
                        NewSdkVersionDTO.defaultSDK().getIs_strong_update(),
                        NewSdkVersionDTO.defaultSDK().getPackage_size(),
                        NewSdkVersionDTO.defaultSDK().getRemark(),
                        NewSdkVersionDTO.defaultSDK().getVersion_name())
                        .setCloseButtonClickListener(new UserUpdateDialog.OnClickListener() {
                            @Override
                            public void onClick(UserUpdateDialog dialog, View view) {
                                // close() only schedules the init callback, so finishing right
                                // after does not cancel it.
                                SDKActivity.this.close();
                                SDKActivity.this.finish();
                            }
                        }).show();
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only set in case 4, so other screens ignore results.
        if (mCommonWebView != null)
            mCommonWebView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 延迟关闭初始化弹窗并回调初始化成功
     *
     */
    public void close() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requires InitView.mSdkDialog to exist; dismissing only when showing avoids
                // acting on a dialog already closed.
                if (InitView.mSdkDialog.isShowing()) {
                    InitView.mSdkDialog.dismiss();
                }

                if (InitView.mOnLiuLianInitCompleteListener != null) {
                    InitView.mOnLiuLianInitCompleteListener.onLiuLianInitComplete();
                }
                // 将初始化状态码返回
                QYSdkManager.defaultSDK().getOnInitListener().callBack(QYSDKStatusCode.INIT_SUCC, "游戏SDK初始化成功");
            }
        }, 2000);
    }

}
