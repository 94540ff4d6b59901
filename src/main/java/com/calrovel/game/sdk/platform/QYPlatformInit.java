/*
 * Starts the platform SDK and then this SDK's init screen, in one of two orders. Without delayed
 * init, the init dialog is built right after the platform is asked to start. With delayed init, it
 * waits for the platform callback and turns a platform failure into INIT_FAIL on the listener
 * registered with QYSdkManager. The dialog is shown only when splash is not skipped.
 */
package com.calrovel.game.sdk.platform;

import android.app.Activity;
import android.view.View;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.util.QYApplicationUtils;
import com.calrovel.game.sdk.view.InitView;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SDKCallBackListener;

public class QYPlatformInit {
    private boolean delayInit;

    public interface OnLiuLianInitCompleteListener {
        void onLiuLianInitComplete();
    }

    private OnLiuLianInitCompleteListener mOnLiuLianInitCompleteListener;

    private Activity mActivity;
    private QYSdkSetting mDaldaraSdkSetting;
    private QYIPlatformSdk mPlatformSdk;
    /**
     * Stays true when no platform is given, so the dialog is then built but not shown.
     */
    boolean skipSplash = true;

    public QYPlatformInit(Activity activity, QYSdkSetting daldaraSdkSetting, QYIPlatformSdk boranPlatformSdk) {
        mActivity = activity;
        mDaldaraSdkSetting = daldaraSdkSetting;
        mPlatformSdk = boranPlatformSdk;

        if (mPlatformSdk != null) {
            delayInit = mPlatformSdk.isDelayInit(QYApplicationUtils.getApplication());
            skipSplash = mPlatformSdk.isSkipSplash(QYApplicationUtils.getApplication());
        }
    }

    public void initPlatform(OnLiuLianInitCompleteListener onLiuLianInitCompleteListener) {
        // Stored before the platform call, because a callback that arrives at once may reach
        // initBoRanSdk, which passes this listener to InitView.
        mOnLiuLianInitCompleteListener = onLiuLianInitCompleteListener;
        if (mPlatformSdk != null) {
            mPlatformSdk.initPlatformSdk(mActivity, mDaldaraSdkSetting, mPlatformCallBackListener);
            if(delayInit){
                return;
            }
        }
        initBoRanSdk();
    }

    QYPlatformCallBackListener mPlatformCallBackListener = new QYPlatformCallBackListener() {
        @Override
        public void callBack(int state, String message, boolean isLiuLian) {
            // Any other state is ignored, as is any state when init is not delayed; isLiuLian is
            // never read.
            if (state == 1 && delayInit) {
                //延迟初始化时，平台初始化成功后再初始化SDK
                initBoRanSdk();
            } else if (state == 2 && delayInit) {
                //延迟初始化时，平台初始化失败即 SDK 初始化失败
                SDKCallBackListener listener = QYSdkManager.defaultSDK().getOnInitListener();
                if (listener != null) {
                    listener.callBack(QYSDKStatusCode.INIT_FAIL, message);
                }
            }
        }
    };

    private void initBoRanSdk() {
        // runOnUiThread lets the platform callback call this from any thread, and the dialog and
        // view work then happens on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SdkDialog dialog = new SdkDialog(mActivity, UtilResources.getStyleId("qy_full_screen_dialog"));
                final InitView initView = new InitView(mActivity, dialog, mDaldaraSdkSetting, mOnLiuLianInitCompleteListener);
                final View mainView = initView.getMainView();
                dialog.setContentView(mainView);
                dialog.setCanceledOnTouchOutside(false);
                // Neither the back key nor an outside touch can cancel the dialog, so it stays
                // until code dismisses it.
                dialog.setCancelable(false);
                if (!skipSplash && !mActivity.isFinishing() && !dialog.isShowing())
                    dialog.show();
            }
        });
    }
}
