/*
 * Bridges the game's QY platform interfaces to a channel SDK reached through
 * SdkManager.defaultSDK(), turning each QY call into a channel call and each channel result code
 * into a QY listener code. initPlatformSdk must run first: it loads appid, appkey and serverKey
 * from an asset JSON and starts the channel SDK, and the login flow later needs appid and
 * serverKey to sign the token. Login runs from loginPlatformSdk to mLoginListener, which sends the
 * channel token with an MD5 sign to a verification URL and reports the returned userId as
 * channel_user_id. Pay and role reporting copy QY beans field by field into channel beans. The
 * activity that init, login or pay stores in mActivity is the one the lifecycle forwarders and the
 * callbacks use.
 */
package com.calrovel.game.sdk.platform.huanjuyou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYIPlatformSdk;
import com.calrovel.game.sdk.platform.QYIPlatformSdkLifecycle;
import com.calrovel.game.sdk.platform.QYPayData;
import com.calrovel.game.sdk.platform.QYPlatformCallBackListener;
import com.calrovel.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.google.gson.JsonObject;
import com.daldara.game.common.util.Md5;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SDKCallbackListenerNullException;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道单独的实现逻辑
 */
public class HuanJuYouSdkImpl implements QYIPlatformSdk, QYIPlatformSdkLifecycle {
    /**
     * Log tag for most messages in this class; the init success branch logs under
     * QYSdkManager.QiYuSdkTag instead.
     */
    public static final String TAG = "欢聚游SDK";
    /**
     * Last activity passed to initPlatformSdk, loginPlatformSdk or payPlatformSdk; it stays null
     * until one of those has run, and the forwarders below pass it rather than their own activity
     * argument.
     */
    private Activity mActivity;
    /**
     * appid, appkey and serverKey are filled from the key asset in initPlatformSdk and stay null
     * if that read fails; appid and serverKey also feed the login sign.
     */
    String appid;
    String appkey;
    String serverKey;
    /**
     * Channel user id taken from the verification server's userId field after a successful login
     * check.
     */
    String uid;

    /**
     * Each QY listener is kept in a field because the channel SDK answers asynchronously, and the
     * anonymous callbacks read these fields when the answer arrives.
     */
    private QYPlatformCallBackListener mInitPlatformCallBackListener;
    private QYPlatformCallBackListener mLoginPlatformCallBackListener;
    private SDKCallBackListener mOnAuthenticationListener;
    private QYPlatformCallBackListener mPayPlatformCallBackListener;

    /**
     * onLogSwitchListener is read inside the channel logout callback registered by
     * setOnLogoutListener, so setting it again changes where later logout events go.
     */
    private SDKCallBackListener onExitGameListener;
    private SDKCallBackListener onLogSwitchListener;

    /**
     * 是否初始化
     */
    private boolean isInit = false;

    private String userId;

    /**
     * Stores the activity and listener before anything else because the asynchronous init callback
     * reads mInitPlatformCallBackListener from the field.
     */
    @Override
    public void initPlatformSdk(final Activity activity, QYSdkSetting setting, final QYPlatformCallBackListener initPlatformCallBackListener) {
        this.mActivity = activity;
        this.mInitPlatformCallBackListener = initPlatformCallBackListener;
        /* 初始化相关代码 */
        Log.d(TAG, "initPlatformSdk");

        onCreate(activity, activity.getIntent());

        try {
            // If the asset cannot be opened or parsed, only a log line is written and execution
            // continues, so the channel SDK is still initialized with whatever keys were loaded,
            // possibly null.
            InputStream is = activity.getAssets().open("qiyu_sdk_channel_key.json");
            // The key file is read as UTF-8
            Scanner scanner = new Scanner(is, "UTF-8");
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as a single token; an empty file makes next() throw NoSuchElementException,
            // which neither catch clause below handles.
            String json = scanner.useDelimiter("\\A").next();
            // Closing the Scanner also closes the asset stream it wraps.
            scanner.close();

            JSONObject keyConfig = new JSONObject(json);
            // getString throws JSONException on a missing key, so fields read before the missing
            // one keep their values; for example, a missing serverKey leaves appid and appkey set
            // and serverKey null.
            appid = keyConfig.getString("app_id");
            appkey = keyConfig.getString("app_key");
            serverKey = keyConfig.getString("serverKey");
        } catch (IOException ex) {
            Log.e(TAG, "initPlatformSdk: 初始化失败: 找不到 assets/qiyu_sdk_channel_key.json 文件。", ex);
        } catch (JSONException ex) {
            Log.d(TAG, "initPlatformSdk: 初始化失败: 无法解析 assets/qiyu_sdk_channel_key.json 文件。");
        }

        //初始化设置
        DaldaRaSdkSetting daldaRaSdkSetting = new DaldaRaSdkSetting();
        daldaRaSdkSetting.setAppkey(appkey);
        daldaRaSdkSetting.setAppid(appid);
        Log.d(TAG, "initPlatformSdk: " + appkey);
        daldaRaSdkSetting.setDEBUG(false);

        try {
            // The result arrives through this callback: only channel code 101 sets isInit and
            // reports QY code 1, while 103 and every other code report QY code 2.
            SdkManager.defaultSDK().initSDK(mActivity, daldaRaSdkSetting, new SDKCallBackListener() {

                @Override
                public void callBack(int sdkCode, String msg) {
                    switch (sdkCode) {
                        case 101:
                            Log.d(QYSdkManager.QiYuSdkTag, "初始化成功");
                            Log.d(QYSdkManager.QiYuSdkTag, "当前渠道为：" + QYSdkManager.getChannel());
                            isInit = true;
                            mInitPlatformCallBackListener.callBack(1, "初始化成功", false);
                            break;
                        case 103:
                            mInitPlatformCallBackListener.callBack(2, "初始化失败", false);
                            break;
                        default:
                            // Unknown channel codes are logged with their code and message before
                            // being reported as the same failure as 103.
                            Log.d(TAG, String.format(Locale.getDefault(), "初始化失败（其它）：code=%d _ msg=%s", sdkCode, msg));
                            mInitPlatformCallBackListener.callBack(2, "初始化失败", false);
                            break;
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The login result comes back asynchronously through mLoginListener, which needs appid and
     * serverKey from initPlatformSdk to build the verification sign.
     */
    @Override
    public void loginPlatformSdk(Activity activity, QYSdkSetting setting, QYPlatformCallBackListener loginPlatformCallBackListener) {
        Log.d(TAG, "loginPlatformSdk");
        this.mActivity = activity;
        this.mLoginPlatformCallBackListener = loginPlatformCallBackListener;
        try {
            // If the channel SDK throws here, the exception is only printed and the login listener
            // is never called.
            SdkManager.defaultSDK().login(mActivity, mLoginListener);
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void payPlatformSdk(Activity activity, QYPayData qyPayData, QYSdkSetting setting, QYPlatformCallBackListener payPlatformCallBackListener) {
        Log.d(TAG, "上传支付信息 -> 调用方法：payPlatformSdk（）-> PayData:" + qyPayData.toString());
        this.mActivity = activity;
        this.mPayPlatformCallBackListener = payPlatformCallBackListener;
        /* 支付相关代码 */

        //构建支付信息
        /**
         * BoRanOrderNum   权限订单号
         * Money           原价格,单位：元
         * ProductName     产品名称
         * ProductDec      产品描述
         * ProductId       产品ID
         * ProductCount    产品数量
         * CurrencyName    货币单位
         * ExchangeRate    货币兑换比例
         * ExtInfo         厂商回调信息（需要上传权限订单号）
         */

        PayData payData = new PayData();
        payData.setBoRanOrderNum(qyPayData.getBoRanOrderNum());
        payData.setMoney(qyPayData.getMoney());
        payData.setProductName(qyPayData.getProductName());
        payData.setProductDec(qyPayData.getProductDec());
        payData.setProductId(qyPayData.getProductId());
        payData.setProductCount(qyPayData.getProductCount());
        payData.setCurrencyName(qyPayData.getCurrencyName());
        payData.setExchangeRate(qyPayData.getExchangeRate());
        // ExtInfo receives the BoRanOrderNum rather than any ext field of qyPayData.
        payData.setExtInfo(qyPayData.getBoRanOrderNum());

        // Server and role details travel with the order so the channel receives the same role data
        // that commitGameRole reports.
        payData.setServerId(qyPayData.getServerId());
        payData.setServerName(qyPayData.getServerName());
        payData.setRoleId(qyPayData.getRoleId());
        payData.setRoleName(qyPayData.getRoleName());
        payData.setRoleLevel(qyPayData.getRoleLevel());
        payData.setBalance(qyPayData.getBalance());
        payData.setRoleVip(qyPayData.getRoleVip());
        payData.setPartyName(qyPayData.getPartyName());

        try {
            SdkManager.defaultSDK().pay(mActivity, payData, new SDKCallBackListener() {
                @Override
                public void callBack(int sdkCode, String msg) {
                    // Only channel codes 223 and 222 are translated, to QY codes 6 and 8; any
                    // other code is ignored and the pay listener is not called for it.
                    switch (sdkCode) {
                        case 223:
                            Log.d(TAG, "callBack: 支付成功");
                            mPayPlatformCallBackListener.callBack(6, "支付成功", false);
                            break;
                        case 222:
                            Log.d(TAG, "callBack: 支付失败");
                            mPayPlatformCallBackListener.callBack(8, "支付失败", false);
                            break;
                    }
                }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    /**
     * 欢聚游的上传角色信息
     *
     * @param gameRoleInfo 角色信息
     */
    @Override
    public void commitGameRole(QYGameRoleInfo gameRoleInfo) {
        Log.d(TAG, "上传角色 -> 调用方法：commitGameRole（）-> GameRoleInfo:" + gameRoleInfo.toString());
        /* 角色上传相关代码 */
        // 上传类型为 6 或 7 时不上报
        if (gameRoleInfo.getUploadType() == 7 || gameRoleInfo.getUploadType() == 6) {
            return;
        }
        // Every field is copied one to one, including the upload type, so the channel receives the
        // same type value that passed the filter above.
        GameRoleInfo gameInfo = new GameRoleInfo();
        gameInfo.setServerId(gameRoleInfo.getServerId());
        gameInfo.setServerName(gameRoleInfo.getServerName());
        gameInfo.setRoleId(gameRoleInfo.getRoleId());
        gameInfo.setRoleName(gameRoleInfo.getRoleName());
        gameInfo.setRoleLevel(gameRoleInfo.getRoleLevel());
        gameInfo.setRoleCTime(gameRoleInfo.getRoleCTime());
        gameInfo.setBalance(gameRoleInfo.getBalance());
        gameInfo.setRoleVip(gameRoleInfo.getRoleVip());
        gameInfo.setReincarnation(gameRoleInfo.getReincarnation());
        gameInfo.setFightingCapacity(gameRoleInfo.getFightingCapacity());
        gameInfo.setPartyName(gameRoleInfo.getPartyName());
        gameInfo.setUploadType(gameRoleInfo.getUploadType());

        try {
            SdkManager.defaultSDK().reportGameRole(mActivity, gameInfo, new SDKCallBackListener() {
                @Override
                public void callBack(int sdkCode, String msg) {
                    // Results 231 and 232 are only logged; nothing is reported back to the game,
                    // and other codes are ignored.
                    switch (sdkCode) {
                        case 231:
                            Log.e(TAG, "callBack: 角色上传成功");
                            break;
                        case 232:
                            Log.e(TAG, "callBack: 角色上传失败");
                            break;
                    }
                }
            });
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLiuLianInitComplete(Activity activity, QYSdkSetting qySdkSetting) {
        Log.d(TAG, "onLiuLianInitComplete");
    }

    /**
     * showFloatView and closeFloatView only log; the channel floating button is shown from the
     * login callback instead.
     */
    @Override
    public void showFloatView(Activity activity) {
        Log.d(TAG, "showFloatView");
    }

    @Override
    public void closeFloatView(Activity activity) {
        Log.d(TAG, "closeFloatView");
    }

    /**
     * Returns a fixed platform identifier used on every call, independent of the activity
     * argument.
     */
    @Override
    public String getPlatformName(Activity activity) {
        //平台标识名称
        String platformName = "huanjuyoufaxing2";
        Log.d(TAG, "platformName: " + platformName);
        return platformName;
    }

    /**
     * Returns a fixed pay way identifier, independent of the activity argument.
     */
    @Override
    public String getPayWayCode(Activity activity) {
        //支付渠道标识
        String payWayCode = "huanjuyoufaxing2_sdk";
        Log.d(TAG, "payWayCode: " + payWayCode);
        return payWayCode;
    }

    /**
     * Returns this object, so the host's lifecycle events land in the forwarding methods further
     * down.
     */
    @Override
    public QYIPlatformSdkLifecycle getLifecycle() {
        return this;
    }

    /**
     * SDK是否延迟初始化
     */
    @Override
    public boolean isDelayInit(Context context) {
        return true;
    }

    /**
     * SDK是否跳过SDK闪屏
     */
    @Override
    public boolean isSkipSplash(Context context) {
        return true;
    }

    /**
     * Returns false without showing anything or calling callBackListener.
     */
    @Override
    public boolean showRealNamePopup(Activity activity, SDKCallBackListener callBackListener) {
        return false;
    }

    /**
     * 这里回调登录结果
     */
    private SDKCallBackListener mLoginListener = new SDKCallBackListener() {

        @Override
        public void callBack(int sdkCode, String msg) {
            // Only 210 and 211 are handled; for 210 the msg is JSON, decoded into a map whose
            // token entry drives server verification, and any other code is ignored.
            switch (sdkCode) {
                case 210://成功回调的数据为json
                    JsonObjectCoder jsonObjectCoder = new JsonObjectCoder();
                    Map<String, ?> map = jsonObjectCoder.decode(msg, null);
                    // String.valueOf turns a missing token entry into the text "null", and that
                    // text is what gets signed and sent.
                    String token = String.valueOf(map.get("token"));
                    //显示浮点按钮
                    SdkManager.defaultSDK().showFloatingButton(mActivity);

                    // The sign is the MD5 of appid, serverKey and token joined in that order with
                    // no separator; for example appid "10", serverKey "k" and token "t" give
                    // MD5("10kt"), and a null appid or serverKey enters the source as the text
                    // "null".
                    final String signSource = appid + serverKey + token;
                    final String sign = Md5.MD5(signSource);
                    //调用服务器验证
                    Map<String, String> params = new HashMap<>();
                    //把初始化设置的appid和token加上md5加密的sign验证服务器
                    params.put("appId", appid);
                    params.put("token", token);
                    params.put("sign", sign);
                    final String url = "http://sdk.user.a.hjygame.com/game/verify/login";
                    TwitterRestClient.post(url, params, new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                        @Override
                        public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                            // new String(byte[]) decodes with the platform default charset, which
                            // is UTF-8 on Android.
                            String json = new String(responseBody);
                            JsonObjectCoder jsonObjectCoder = new JsonObjectCoder();
                            Map<String, ?> map = jsonObjectCoder.decode(json, null);
                            // An answer without a user id is a refusal, such as a rejected token.
                            if (map.get("userId") == null) {
                                mLoginPlatformCallBackListener.callBack(5, "登录验证失败", false);
                                return;
                            }
                            uid = String.valueOf(map.get("userId"));
                            Log.d(TAG, "onSuccess: " + uid);

                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("channel_user_id", uid);
                            jsonObject.addProperty("channel_user_age", 0);
                            // Success reports QY code 3 with a JSON string; for example userId 123
                            // gives {"channel_user_id":"123","channel_user_age":0}.
                            mLoginPlatformCallBackListener.callBack(3, jsonObject.toString(), false);
                        }

                        @Override
                        public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                            // The handler's own onFailure runs first, then the same code 5 and
                            // message used for a reply without userId are reported.
                            super.onFailure(statusCode, headers, responseBody, error);
                            mLoginPlatformCallBackListener.callBack(5, "登录验证失败", false);
                        }
                    });
                    break;
                case 211:
                    // A channel login failure is reported as QY code 5 at once, with no server
                    // call.
                    mLoginPlatformCallBackListener.callBack(5, "登录失败", false);
                    break;
            }
        }
    };

    /**
     * Empty; initPlatformSdk calls it with the launching activity's intent.
     */
    @Override
    public void onCreate(Activity activity, Intent intent) {
    }

    /**
     * This and the following forwarders pass mActivity, not the activity argument, to the channel
     * SDK.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        SdkManager.defaultSDK().onNewIntent(mActivity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkManager.defaultSDK().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onRestart(Activity activity) {
        SdkManager.defaultSDK().onRestart(mActivity);
    }

    @Override
    public void onStart(Activity activity) {
        SdkManager.defaultSDK().onStart(mActivity);
    }

    /**
     * Resume is forwarded only after initPlatformSdk has stored its listener, so resume events
     * before init never reach the channel SDK.
     */
    @Override
    public void onResume(Activity activity) {
        if (mInitPlatformCallBackListener != null) {
            SdkManager.defaultSDK().onResume(mActivity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        SdkManager.defaultSDK().onPause(mActivity);
    }

    @Override
    public void onStop(Activity activity) {
        SdkManager.defaultSDK().onStop(mActivity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SdkManager.defaultSDK().onDestroy(mActivity);
    }

    @Override
    public void onBackPressed(Activity activity) {
        SdkManager.defaultSDK().onBackPressed(mActivity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SdkManager.defaultSDK().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    @Override
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, final SDKCallBackListener callBackListener) {
        Log.d(TAG, "exitGame");
        this.onExitGameListener = callBackListener;
        // Returns true as soon as the key event is handed to the channel SDK; the exit outcome is
        // handled asynchronously in this callback.
        SdkManager.defaultSDK().exitGame(mActivity, keyCode, event, new SDKCallBackListener() {
            @Override
            public void callBack(int sdkCode, String s) {
                // 241 finishes the activity at once; 243 asks the player first, where cancel only
                // dismisses the dialog and confirm finishes the activity; other codes do nothing.
                switch (sdkCode) {
                    case 241:
                        mActivity.finish();
                        break;
                    case 243:
                        new AlertDialog.Builder(mActivity)
                                .setMessage("是否退出游戏?")
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mActivity.finish();
                                            }
                                        })

                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mActivity.finish();
                                    }
                                })
                                .create()
                                .show();
                        break;
                }
            }
        });
        return true;
    }

    /**
     * Starts the channel login flow again with mLoginListener, so a new login reports through the
     * listener stored by the last loginPlatformSdk call.
     */
    @Override
    public void logout() {
        try {
            SdkManager.defaultSDK().login(mActivity, mLoginListener);
        } catch (SDKCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnLogoutListener(SDKCallBackListener callBackListener) {
        Log.d(TAG, "setOnLogoutListener");
        this.onLogSwitchListener = callBackListener;
        // Channel code 215 becomes QYSDKStatusCode.LOGOUT and 216 becomes LOG_SWITCH on the stored
        // listener; other codes are ignored, and each call registers a new channel listener.
        SdkManager.defaultSDK().setOnLogoutListener(new SDKCallBackListener() {
            @Override
            public void callBack(int sdkCode, String s) {
                switch (sdkCode) {
                    case 215:
                        onLogSwitchListener.callBack(QYSDKStatusCode.LOGOUT, "注销成功");
                        break;
                    case 216:
                        onLogSwitchListener.callBack(QYSDKStatusCode.LOG_SWITCH, "切换账号");
                        break;
                }
            }
        });
    }
}
