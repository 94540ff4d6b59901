package com.calrovel.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.SDKCallBackListener;

/**
 * 支付：与登录一致，渠道登录锁定（loginMode 2）且有渠道实现时走渠道支付；否则打开 SDK 的支付页面（SDKActivity 2）。
 * 订单取自 QYSdkManager.payData，结果交给 QYSdkManager 的支付回调。
 */
public class QYPlatformPay {

    private static QYPlatformPay sInstance;

    private QYIPlatformSdk mPlatformSdk;

    private QYPlatformPay() {
    }

    public static synchronized QYPlatformPay getInstance() {
        if (sInstance == null) {
            sInstance = new QYPlatformPay();
        }
        return sInstance;
    }

    public void setPlatformSdk(QYIPlatformSdk platformSdk) {
        mPlatformSdk = platformSdk;
    }

    public void platformPay(Activity activity) {
        QYPayData payData = QYSdkManager.payData;
        QYSdkSetting setting = QYSdkManager.defaultSDK().getBoRanSdkSetting();
        final SDKCallBackListener payListener = QYSdkManager.defaultSDK().getOnPayListener();
        if (mPlatformSdk != null && setting != null && setting.getLockLoginChannelStatus() == 2) {
            mPlatformSdk.payPlatformSdk(activity, payData, setting, new QYPlatformCallBackListener() {
                @Override
                public void callBack(int state, String message, boolean isLiuLian) {
                    switch (state) {
                        case 6:
                            payListener.callBack(QYSDKStatusCode.PAY_SUCCESS, message);
                            break;
                        case 7:
                            payListener.callBack(QYSDKStatusCode.PAY_CANCEL, message);
                            break;
                        case 8:
                            payListener.callBack(QYSDKStatusCode.PAY_ERROR, message);
                            break;
                        default:
                            break;
                    }
                }
            });
            return;
        }
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("KEY_POSITION", 2);
        intent.putExtra("KEY_MONEY", payData.getMoney());
        intent.putExtra("KEY_PRDUCTNAME", payData.getProductName());
        intent.putExtra("KEY_EXTINFO", payData.getBoRanOrderNum());
        intent.putExtra("KEY_SERVERID", payData.getServerId());
        intent.putExtra("KEY_ROLEID", payData.getRoleId());
        intent.putExtra("KEY_ROLENAME", payData.getRoleName());
        activity.startActivity(intent);
    }
}
