/*
 * Sends the current order either through the channel SDK or to the SDK pay screen. platformPay
 * reads the static order, settings and pay listener from QYSdkManager on each call. With a channel
 * SDK set and lock status 2, it first posts the order and the channel's pay way to /order/channel.
 * Only on status "1" does it hand the order to the channel SDK and map its states to PAY_SUCCESS,
 * PAY_CANCEL or PAY_ERROR. Otherwise the order fields go as extras to the SDK activity at position
 * 2.
 */
package com.calrovel.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.sdk.SDKCallBackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付：与登录一致，渠道登录锁定（loginMode 2）且有渠道实现时走渠道支付；否则打开 SDK 的支付页面（SDKActivity 2）。
 * 订单取自 QYSdkManager.payData，结果交给 QYSdkManager 的支付回调。
 */
public class QYPlatformPay {

    private static QYPlatformPay sInstance;

    /**
     * Set through setPlatformSdk; while it is null, every payment uses the SDK pay screen.
     */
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
        // A null setting also sends the order to the SDK pay screen instead of the channel.
        if (mPlatformSdk != null && setting != null && setting.getLockLoginChannelStatus() == 2) {
            channelPay(activity, payData, setting, payListener);
            return;
        }
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra("KEY_POSITION", 2);
        // Passed as a float extra, while the channel path sends the amount as text.
        intent.putExtra("KEY_MONEY", payData.getMoney());
        intent.putExtra("KEY_PRDUCTNAME", payData.getProductName());
        // The game's order number travels as KEY_EXTINFO on this path and as orderNum on the
        // channel path.
        intent.putExtra("KEY_EXTINFO", payData.getBoRanOrderNum());
        intent.putExtra("KEY_SERVERID", payData.getServerId());
        intent.putExtra("KEY_ROLEID", payData.getRoleId());
        intent.putExtra("KEY_ROLENAME", payData.getRoleName());
        activity.startActivity(intent);
    }

    /**
     * 渠道支付：先向 SDK 服务器登记订单及渠道的支付方式（getPayWayCode），登记成功再调起渠道支付
     */
    private void channelPay(final Activity activity, final QYPayData payData, final QYSdkSetting setting, final SDKCallBackListener payListener) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNum", payData.getBoRanOrderNum());
        // String.valueOf on a float keeps a decimal part, so 6 yuan is sent as "6.0".
        params.put("orderMoney", String.valueOf(payData.getMoney()));
        params.put("product", payData.getProductName());
        params.put("serverId", payData.getServerId());
        params.put("roleId", payData.getRoleId());
        params.put("roleName", payData.getRoleName());
        params.put("payWay", mPlatformSdk.getPayWayCode(activity));
        // fetchParams puts the common fields first and these after them, so an order field with
        // the same name as a common one wins.
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/order/channel"), new NewFetchSdkUrlParams(activity).fetchParams(params),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        Map<String, Object> map = new JsonObjectCoder().decode(new String(responseBody), null);
                        // Unlike login, the HTTP status code is not checked here. An undecodable
                        // body gives 下单失败, and a rejected order passes on the server's msg.
                        if (map == null || map.get("status") == null || !"1".equals(map.get("status").toString())) {
                            payListener.callBack(QYSDKStatusCode.PAY_ERROR, map == null ? "下单失败" : String.valueOf(map.get("msg")));
                            return;
                        }
                        mPlatformSdk.payPlatformSdk(activity, payData, setting, new QYPlatformCallBackListener() {
                            @Override
                            public void callBack(int state, String message, boolean isLiuLian) {
                                // States 6, 7 and 8 map to success, cancel and error; any other
                                // state leaves the game's listener uncalled.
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
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        // There is no super call, so the base handler does not log this failure,
                        // and no progress box is shown on this path.
                        payListener.callBack(QYSDKStatusCode.PAY_ERROR, "下单失败：" + error.getMessage());
                    }
                });
    }
}
