/*
 * Runs SDK start-up: it builds the loading view, checks that appid, appkey and channel are
 * configured, and posts the channel code to the "/init" endpoint. A successful response stores
 * login and floating-window lock states, splash image URLs and init data in shared SDK objects. It
 * then either opens SDKActivity for an SDK update or calls close(), which after two seconds
 * dismisses the dialog and reports INIT_SUCC. Each failure path reports INIT_FAIL through the
 * SDK's init listener, apart from the case where the SDK setting is null, which only sets the
 * failure flag and shows a toast. The dialog and the completion listener live in static fields, so
 * the newest instance replaces them for all instances.
 */
package com.calrovel.game.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.data.JsonDataParser;
import com.calrovel.game.sdk.data.bean.NewSdkVersionDTO;
import com.calrovel.game.sdk.data.bean.UserInitRes;
import com.calrovel.game.sdk.platform.QYPlatformInit;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.UtilSharedPreferences;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.widget.SdkDialog;
import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.common.volley.custom.ImageHelper;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class InitView {

    /**
     * Static and overwritten by every constructor call; close() dismisses whichever dialog was
     * stored last.
     */
    public static SdkDialog mSdkDialog;
    /**
     * Static like mSdkDialog; close() notifies it only when it is non-null.
     */
    public static QYPlatformInit.OnLiuLianInitCompleteListener mOnLiuLianInitCompleteListener;

    private boolean isXiaoMiOS = false;//小米标记
    private UserInitRes userInitRes;
    private Activity mActivity;
    private QYSdkSetting daldaraSdkSetting;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Set to true by each failure branch of the "/init" response handling. The early configuration
     * checks in getData return before the request and leave it false.
     */
    private boolean isInitFail = false;
    private View mConvertMainView;

    public InitView(Activity activity, SdkDialog sdkDialog,
                    QYSdkSetting daldaraSdkSetting, QYPlatformInit.OnLiuLianInitCompleteListener onLiuLianInitCompleteListener) {
        InitView.mOnLiuLianInitCompleteListener = onLiuLianInitCompleteListener;
        this.mActivity = activity;
        InitView.mSdkDialog = sdkDialog;
        this.daldaraSdkSetting = daldaraSdkSetting;
        // init() builds the view before getData() starts the request, so getMainView can return a
        // view while the network call is pending.
        init();
        getData();
    }

    private void getData() {
        //检查APPID、APPKEY和渠道是否已设置
        if(Utils.getInstance().isEmpty(QYSdkManager.defaultSDK().getBoRanSdkSetting().getAppid())){
            QYSdkManager.defaultSDK().getOnInitListener().callBack(QYSDKStatusCode.INIT_FAIL, "APPID未设置！");
            return;
        }

        if(Utils.getInstance().isEmpty(QYSdkManager.defaultSDK().getBoRanSdkSetting().getAppkey())){
            QYSdkManager.defaultSDK().getOnInitListener().callBack(QYSDKStatusCode.INIT_FAIL, "APPKEY未设置！");
            return;
        }

        if(Utils.getInstance().isEmpty(QYSdkManager.getChannel())){
            QYSdkManager.defaultSDK().getOnInitListener().callBack(QYSDKStatusCode.INIT_FAIL, "CHANNEL未设置！");
            return;
        }

        // The request is started from the UI thread of the Activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //获取平台渠道状态
                getGameChannelStatus();
            }
        });
    }

    /**
     * Inflates the layout once; getMainView returns this same instance on every call.
     */
    private void init() {
        mConvertMainView = View.inflate(mActivity, UtilResources
                .getLayoutId("qy_init_view"), null);
        ImageView llInitBg = (ImageView) mConvertMainView.findViewById(UtilResources.getId("ll_init_bg"));
        int orientation = mActivity.getResources().getConfiguration().orientation;
        ImageHelper
                .with(mActivity)
                .placeholder(0)
                .into(llInitBg);
    }

    /**
     * 主View
     *
     * @return
     */
    public View getMainView() {
        return mConvertMainView;
    }

    /**
     *获取平台渠道状态
     */
    private void getGameChannelStatus() {
        Log.d(QYSdkManager.QiYuSdkTag, "调用方法 ->sdk初始化 getGameChannelStatus()");
        Map<String, String> params = new HashMap<>();
        Log.d(QYSdkManager.QiYuSdkTag, "getGameChannelStatus: " + QYSdkManager.getChannel());
        params.put("channelCode", QYSdkManager.getChannel());
        // The channel code is the only parameter added here; NewFetchSdkUrlParams builds the final
        // parameter map from it.
        Map<String, String> newUrlParams = new NewFetchSdkUrlParams(mActivity).fetchParams(params);
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/init"),
                newUrlParams, new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers,
                                          byte[] response, Throwable throwable) {
                        // The throwable message is appended after " _ " only when a throwable is
                        // present, so the toast shows the status code alone otherwise.
                        String msg = "";
                        if (throwable != null) {
                            msg = " _ " + throwable.getMessage();
                        }
                        Toast.makeText(mActivity, "游戏SDK初始化失败 statusCode(1) = " + statusCode + msg, Toast.LENGTH_LONG).show();
                        Log.d(QYSdkManager.QiYuSdkTag, "sdk初始化失败 -> " + (throwable != null ? throwable.getMessage() : null));
                        isInitFail = true;
                        QYSdkManager.defaultSDK().getOnInitListener().callBack(QYSDKStatusCode.INIT_FAIL, "游戏SDK初始化失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers,
                                          byte[] response) {
                        // Unlike the other failure paths, this one shows a toast without calling
                        // the init listener.
                        if (QYSdkManager.defaultSDK().getBoRanSdkSetting() == null) {
                            isInitFail = true;
                            Toast.makeText(mActivity, "游戏SDK初始化失败 DaldaraSdkSetting is null", Toast.LENGTH_LONG).show();
                            return;
                        }
                        String json = "";
                        // A null body leaves json as "", which is still handed to the parser on
                        // HTTP 200.
                        if (response != null) {
                            json = new String(response);
                            Log.d(QYSdkManager.QiYuSdkTag, "sdk初始化JSON结果 -> " + json);
                        } else {
                            Log.d(QYSdkManager.QiYuSdkTag, "INIT返回数据为空");
                        }
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            userInitRes = JsonDataParser.userInitInfoParser(json);
                            Log.d("InitView","示例：" + json);
                            Log.d("InitView","示例：" + String.valueOf(userInitRes));
                            // A null parse result and a result with isSuccess false both end init
                            // as failed; in the second case the listener receives the server's
                            // message.
                            if (userInitRes == null) {
                                isInitFail = true;
                                Toast.makeText(mActivity, "游戏SDK初始化失败 userInitRes is null", Toast.LENGTH_LONG).show();
                                QYSdkManager.defaultSDK().getOnInitListener().callBack(QYSDKStatusCode.INIT_FAIL, "userInitRes is null");
                                return;
                            }

                            if (!userInitRes.isSuccess()) {
                                isInitFail = true;
                                Toast.makeText(mActivity, "游戏SDK初始化失败 isSuccess = false", Toast.LENGTH_LONG).show();
                                QYSdkManager.defaultSDK().getOnInitListener().callBack(QYSDKStatusCode.INIT_FAIL, userInitRes.getMsg());
                                return;
                            }

                            // Only mode 2 maps to lock status 2; every other mode, including 0,
                            // maps to 1. The floating-mode check below follows the same rule.
                            if (userInitRes.getLoginMode() == 2) {
                                QYSdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(2);
                            } else {
                                QYSdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(1);
                            }

                            if (userInitRes.getFloatingMode() == 2) {
                                QYSdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(2);
                            } else {
                                QYSdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(1);
                            }

                            // splash_p is stored under the true flag and splash_h under false. A
                            // non-empty URL is saved and its image downloaded ahead of time; an
                            // empty one stores "" and nothing is downloaded.
                            String splash_p = userInitRes.getSplash_p();
                            if (!TextUtils.isEmpty(splash_p)) {
                                UtilSharedPreferences.getInstance(mActivity)
                                        .setSplashPicUrl(true,
                                                splash_p);
                                ImageHelper.with(mActivity).load(splash_p).download();
                            } else {
                                UtilSharedPreferences.getInstance(mActivity)
                                        .setSplashPicUrl(true, "");
                            }

                            String splash_h = userInitRes.getSplash_h();
                            if (!TextUtils.isEmpty(splash_h)) {
                                UtilSharedPreferences.getInstance(mActivity)
                                        .setSplashPicUrl(false,
                                            splash_h);
                                ImageHelper.with(mActivity).load(splash_h).download();
                            } else {
                                UtilSharedPreferences.getInstance(mActivity)
                                        .setSplashPicUrl(false, "");
                            }

                            // Init data is stored before the update check, so it is in place on
                            // both the update path and the close() path.
                            InitDataContainer.getInstance().initData(userInitRes);

                            // The value read from open_update.json must be exactly "true" to allow
                            // the update screen.
                            String is_open_update = Utils.getInstance().getJson("open_update.json", mActivity);
                            Log.d("示例下载链接", "onSuccess: "+is_open_update+userInitRes.getNewSdkVersion());
                            Log.d("示例下载链接", "onSuccess: "+is_open_update.equals("true"));
                            Log.d("示例下载链接", "onSuccess: "+(userInitRes.getLoginMode()==1));

                            // The update screen opens only when the response has a new version,
                            // the login mode is 1 and the flag above is "true"; otherwise close()
                            // finishes init normally.
                            if (userInitRes.getNewSdkVersion() != null) {
                                if (userInitRes.getLoginMode()==1 && is_open_update.equals("true")){
                                    String url = userInitRes.getNewSdkVersion().getUrl();
                                    Log.d("示例下载链接", "onSuccess: " + url);

                                    String is_strong_update = userInitRes.getNewSdkVersion().getIs_strong_update();
                                    Log.d("示例下载链接", "onSuccess: " + is_strong_update);
                                    String package_size = userInitRes.getNewSdkVersion().getPackage_size();
                                    String remark = userInitRes.getNewSdkVersion().getRemark();
                                    String version_name = userInitRes.getNewSdkVersion().getVersion_name();

                                    // The version details go into the NewSdkVersionDTO singleton
                                    // before SDKActivity starts, so the activity can read them
                                    // from there.
                                    NewSdkVersionDTO.defaultSDK().setUrl(url);
                                    NewSdkVersionDTO.defaultSDK().setIs_strong_update(is_strong_update);
                                    NewSdkVersionDTO.defaultSDK().setPackage_size(package_size);
                                    NewSdkVersionDTO.defaultSDK().setRemark(remark);
                                    NewSdkVersionDTO.defaultSDK().setVersion_name(version_name);

                                    Log.d("示例下载链接", "onSuccess: 跳转");
                                    Log.d("示例下载链接", "onSuccess: 跳转" + mActivity);
                                    Intent intent = new Intent(mActivity, SDKActivity.class);
                                    // Position 5 is the value SDKActivity receives under
                                    // KEY_POSITION on this path; close() is not called here, so
                                    // INIT_SUCC is not reported on this branch.
                                    intent.putExtra("KEY_POSITION", 5);
                                    mActivity.startActivity(intent);
                                } else {
                                    close();
                                }
                            } else {
                                close();
                            }
                            } else {
                            // Any 2xx status other than 200 that reaches onSuccess is treated as a
                            // failure.
                            isInitFail = true;
                            Toast.makeText(mActivity, "游戏SDK初始化失败 statusCode(2) = " + statusCode, Toast.LENGTH_LONG).show();
                            QYSdkManager.defaultSDK().getOnInitListener().callBack(QYSDKStatusCode.INIT_FAIL, "游戏SDKSDK初始化失败");
                        }
                    }
                });
    }


    /**
     * Finishes init after a 2000 ms delay: it dismisses the stored dialog, notifies the completion
     * listener, then reports INIT_SUCC.
     */
    public void close() {
        Handler mainThreadHandler = new Handler();
        mainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed only when the Activity is not finishing and the dialog
                // is still showing; the listener calls below run either way.
                if (!mActivity.isFinishing() && mSdkDialog.isShowing()) {
                    mSdkDialog.dismiss(); // dialog dismissed
                }

                if (mOnLiuLianInitCompleteListener != null) {
                    mOnLiuLianInitCompleteListener.onLiuLianInitComplete();
                }
                QYSdkManager.defaultSDK().getOnInitListener().callBack(QYSDKStatusCode.INIT_SUCC, "游戏SDK初始化成功");  // 初始化成功回调
            }
        }, 2000);
    }

    /**
     * Reads false while the request is pending and after a successful init, and true once any
     * failure branch of the response handling has run.
     */
    public boolean isInitFail() {
        return isInitFail;
    }
}
