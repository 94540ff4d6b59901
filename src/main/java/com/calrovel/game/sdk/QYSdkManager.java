/*
 * Fronts a game SDK as one shared manager. initSDK stores the activity, setting and init listener,
 * loads a platform implementation from AutoSdkPlugin, and shows the privacy and permission flow,
 * which ends by starting ActivityCheckApplyPermission. The public permissionListener's
 * onPermissionGranted then runs initSDKData, which sets the debug flag, platform name and channel
 * and starts platform init. Login, pay, age, role and real-name calls check InitDataContainer's
 * init flag and the network, then hand off to platform classes. A registered lifecycle callback
 * tracks the current game activity and shows or hides a per-activity floating button, and
 * onDestroy clears the shared state, the singleton included.
 */
package com.calrovel.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.calrovel.game.sdk.activity.permission.ActivityCheckApplyPermission;
import com.calrovel.game.sdk.autosdf.AutoSdkPlugin;
import com.calrovel.game.sdk.bulletin.BulletinDialog;
import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYIPlatformSdk;
import com.calrovel.game.sdk.platform.QYPayData;
import com.calrovel.game.sdk.platform.QYPlatformInit;
import com.calrovel.game.sdk.platform.QYPlatformLogin;
import com.calrovel.game.sdk.platform.QYPlatformPay;
import com.calrovel.game.sdk.task.DataCallBack;
import com.calrovel.game.sdk.task.NewFetchSdkUrlParams;
import com.calrovel.game.sdk.task.liulian.UpdateGameRoleTask;
import com.calrovel.game.sdk.task.liulian.UserAgeRequest;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.util.permissiondispatcher.CheckApplyPermissionUtils;
import com.calrovel.game.sdk.view.center.BindIdentifyView;
import com.calrovel.game.sdk.view.center.UserAgreementDialog;
import com.calrovel.game.sdk.view.center.UserNotAgreementDialog;
import com.calrovel.game.sdk.view.center.UserPermissionDialog;
import com.calrovel.game.sdk.view.center.UserRegulationsDialog;
import com.calrovel.game.sdk.widget.floating.FloatingViewWindow;
import com.daldara.game.common.util.ApkCommentChannelHelper;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SDKCallbackListenerNullException;

import java.util.HashMap;
import java.util.Map;

/**
 * All fields are shared by every public entry point of the one instance that defaultSDK() hands
 * out. The only synchronization in the class guards creation of that instance.
 */
public class QYSdkManager {
    public static String QiYuSdkTag = "QiYuSdk";
    public static String QYSdkManagerTag = "QYSdkManager";

    public static final String SDK_VERSION_NAME = "v1.0.0";
    public static final int SDK_VERSION_CODE = 4;

    /**
     * Holds the activity used most recently. initSDK, login, pay, setOnAuthenticationListener,
     * showFloatingButton and the lifecycle callback each overwrite it, so later code that reads it
     * acts on whichever of these ran last.
     */
    private Activity mActivity;
    private QYSdkSetting mBoRanSdkSetting;
    private SDKCallBackListener mOnInitListener;
    private SDKCallBackListener mOnLoginListener;
    private SDKCallBackListener mOnPayListener;
    private SDKCallBackListener mOnLogoutListener;
    private SDKCallBackListener mOnAuthenticationListener;
    /**
     * Static, so it outlives the instance that onDestroy clears. It stays null until initSDKData
     * runs initChannel, so login's channel check fails before that point.
     */
    private static String mChannel; //APK唯一标识

    /**
     * The default is kept when no platform SDK is loaded or the platform reports an empty name.
     * initChannel also uses this value as the fallback channel.
     */
    private String mPlatformName = "yxchannelmain";  //平台名称
    private QYIPlatformSdk mPlatformSdk;

    /**
     * Milliseconds that pay() waits between accepted calls. With calls at 10000 and 12500 ms, the
     * gap is 2500 < 3000, so the second returns without any callback. A call at 13000 ms passes.
     */
    private static final long PAY_CLICK_INTERVAL_TIME = 3000;       //支付按钮点击间隔
    /**
     * Starts at 0, so the first pay() call is never throttled.
     */
    private long mLastPayClickTime;//最后点击时间

    private QYSdkManager() {

    }

    private static QYSdkManager sdkManager;

    /**
     * Builds the manager lazily on first use. onDestroy sets sdkManager back to null, so a later
     * call here returns a new manager whose fields hold their defaults.
     */
    public static QYSdkManager defaultSDK() {
        if (sdkManager == null) {
            synchronized (QYSdkManager.class) {
                if (sdkManager == null) {
                    sdkManager = new QYSdkManager();
                }
            }
        }
        return sdkManager;
    }


    /**
     * 协议、权限申请框是否已显示过
     */
    private boolean mIsPolicyAndPermissionShowed;

    /**
     * 初始化SDK
     *
     * @param activity
     * @param boRanSdkSetting
     * @param listener
     */
    public void initSDK(Activity activity, QYSdkSetting boRanSdkSetting, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // These fields are the values that permissionListener later passes to initSDKData. The
        // listener is first checked for null only in initSDKData, which runs after permission is
        // granted.
        this.mActivity = activity;
        this.mBoRanSdkSetting = boRanSdkSetting;
        this.mOnInitListener = listener;

        Log.d(QYSdkManagerTag, "调用方法 -> initSDK()");
        // A null setting throws NullPointerException here, before initSDKData's own null check can
        // report INIT_FAIL.
        Log.d(QYSdkManagerTag, "DaldaRaSdkSetting -> " + boRanSdkSetting.toString());


        //初始化资源替换
        UtilResources.initResourcesContext(mActivity);

        //初始化平台接口
        initPlatformSdk();
        //显示政策和权限对话框，并在对话框消失时执行回调
        showPolicyAndPermissionDialog(activity, null);
        //监听页面切换
        mActivity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

    }

    //监听activity的生命周期变化
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {

            // Activity does not override toString, so this is the class name plus "@" and a hash,
            // such as "com.calrovel.game.sdk.activity.permission.ActivityCheckApplyPermission@1a2b".
            // Activities in the SDK's own package return early, so they get no floating button and
            // do not replace mActivity.
            if (activity.toString().matches("com\\.calrovel\\.game\\.sdk.+")) {
                return;
            }
            //显示悬浮按钮
            mActivity = activity;
            // Goes through defaultSDK(), which returns this same instance unless onDestroy has
            // cleared the singleton. showFloatingButton also sets mActivity and does nothing until
            // the init flag is set.
            QYSdkManager.defaultSDK().showFloatingButton(activity);
            Log.d(QiYuSdkTag, "onActivityResumed: " + activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Applies the same package filter as onActivityResumed. mActivity is set to the
            // pausing activity so that hideFloatingButton looks up that activity's entry in
            // mFloatingViewMap.
            if (activity.toString().matches("com\\.calrovel\\.game\\.sdk.+")) {
                return;
            }
            //隐藏悬浮按钮
            mActivity = activity;
            QYSdkManager.defaultSDK().hideFloatingButton();
            Log.d(QiYuSdkTag, "onActivityPaused: " + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Runs for every destroyed activity, including SDK ones, with no package filter. The
            // view is only dropped from the map, not hidden first, and removing a key that is
            // absent does nothing.
            mFloatingViewMap.remove(activity.hashCode());   //销毁悬浮球
        }
    };

    /**
     * 根据平台资源初始化平台SDK
     */
    private void initPlatformSdk() {
        // The lookup is kept only when it returns non-null. A null result is tried again on the
        // next call, and while it stays null the SDK's own floating view and exit handling are
        // used.
        if (mPlatformSdk == null) {
            mPlatformSdk = AutoSdkPlugin.getInstance().getAutoPlatformSdk();   //动态获取平台接口
        }
    }

    /**
     * 显示政策和权限弹框
     */
    public void showPolicyAndPermissionDialog(final Activity activity, final DialogDismissedListener listener) {
        //初始化资源替换
        UtilResources.initResourcesContext(activity);
        initPlatformSdk();
        // Skips the dialogs when a platform SDK is loaded, the user has already agreed, or the
        // dialogs were shown earlier in this process. In that case the listener runs first, then
        // the permission activity starts. With a platform SDK present, this method never shows the
        // agreement dialog.
        if (mPlatformSdk != null
                || UserCookies.getInstance(activity).isIsagree()
                || mIsPolicyAndPermissionShowed) {
            if (null != listener) {
                listener.onDismiss();
            }
            //隐私政策 权限设置
            activity.startActivity(new Intent(activity, ActivityCheckApplyPermission.class));
        } else {
            // Set before the dialog is shown, so a second call while it is open goes straight to
            // the permission activity instead of stacking another agreement dialog.
            mIsPolicyAndPermissionShowed = true;
            // Agreeing saves the choice in UserCookies, which skips these dialogs on later
            // launches, and then moves on to the permission dialog.
            new UserAgreementDialog(activity).setOnAgreeButtonClickListener(new UserAgreementDialog.OnClickListener() {
                @Override
                public void onClick(UserAgreementDialog dialog, View v) {
                    //用户同意隐私政策
                    UserCookies.getInstance(activity).savaagrementinfo(true);
                    showPermissionDialog(activity, listener);
                    dialog.dismiss();
                }
            }).setUseragreementOnClickListener(new UserAgreementDialog.OnClickListener() {
                @Override
                public void onClick(UserAgreementDialog dialog, View view) {
                    //弹出隐私政策内容
                    UserRegulationsDialog userRegulationsDialog = new UserRegulationsDialog(activity);
                    userRegulationsDialog.show();
                }
            }).setOnNotAgreeButtonClickListener(new UserAgreementDialog.OnClickListener() {
                @Override
                public void onClick(final UserAgreementDialog userAgreementDialog, View v) {
                    //用户不同意隐私政策
                    new UserNotAgreementDialog(activity).setOnAgreeButtonClickListener(new UserNotAgreementDialog.OnClickListener() {
                        @Override
                        public void onClick(final UserNotAgreementDialog dialog, View v) {
                            //用户同意隐私政策
                            UserCookies.getInstance(activity).savaagrementinfo(true);
                            showPermissionDialog(activity, listener);
                            userAgreementDialog.dismiss();
                            dialog.dismiss();
                        }
                    }).setUseragreementOnClickListener(new UserNotAgreementDialog.OnClickListener() {
                        @Override
                        public void onClick(UserNotAgreementDialog dialog, View view) {
                            //弹出隐私政策内容
                            UserRegulationsDialog userRegulationsDialog = new UserRegulationsDialog(activity);
                            userRegulationsDialog.show();
                        }
                    }).setOnNotAgreeButtonClickListener(new UserNotAgreementDialog.OnClickListener() {
                        // A second refusal ends the whole process, so neither the listener nor the
                        // permission activity is ever reached.
                        @Override
                        public void onClick(UserNotAgreementDialog dialog, View v) {
                            //用户不同意隐私政策
                            System.exit(0);
                        }
                    }).show();
                }
            }).show();
        }
    }

    /**
     * Only an agree handler is set, and it ends at the same place as the skip branch of
     * showPolicyAndPermissionDialog: the listener runs, then ActivityCheckApplyPermission starts.
     */
    private void showPermissionDialog(final Activity activity, final DialogDismissedListener listener) {
        UserPermissionDialog permissionDialog = new UserPermissionDialog(activity);
        permissionDialog.setOnAgreeButtonClickListener(new UserPermissionDialog.OnClickListener() {
            @Override
            public void onClick(UserPermissionDialog dialog, View v) {
                //用户同意权限使用
                dialog.dismiss();
                if (null != listener) {
                    listener.onDismiss();
                }
                activity.startActivity(new Intent(activity, ActivityCheckApplyPermission.class));
            }
        }).show();
    }

    /**
     * The listener is stored even when no platform SDK is loaded yet. initSDKData passes it to the
     * platform again, so it can be set before or after init.
     */
    public void setOnLogoutListener(SDKCallBackListener listener) {
        Log.d(QYSdkManagerTag, "调用方法 ->设置登出结果回调监听 setOnLogoutListener()");
        mOnLogoutListener = listener;
        if (mPlatformSdk != null) {
            mPlatformSdk.setOnLogoutListener(listener);
        }
    }

    /**
     * onPermissionGranted first finishes the activity it receives, then starts initSDKData with
     * the values stored by initSDK. If that listener was null, the exception is only printed and
     * init does not run. onPermissionDialog does nothing.
     */
    public CheckApplyPermissionUtils.PermissionListener permissionListener = new CheckApplyPermissionUtils.PermissionListener() {
        @Override
        public void onPermissionGranted(Activity activity) {
            //有权限
            activity.finish();
            try {
                initSDKData(mActivity, mBoRanSdkSetting, mOnInitListener);
            } catch (SDKCallbackListenerNullException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPermissionDialog(Dialog dialog, Activity activity) {


        }

    };

    /**
     * 初始化SDK数据
     *
     * @param activity
     * @param boRanSdkSetting
     * @param listener
     */
    private void initSDKData(final Activity activity, QYSdkSetting boRanSdkSetting, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // A null listener throws, because there is nowhere to report the error. A null activity or
        // setting is reported to the listener as INIT_FAIL, and init stops.
        if (listener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }
        if (activity == null) {
            listener.callBack(QYSDKStatusCode.INIT_FAIL, "Context 上下文不存在");
            return;
        }

        if (boRanSdkSetting == null) {
            listener.callBack(QYSDKStatusCode.INIT_FAIL, "DaldaRaSdkSetting不能为空");
            return;
        }

        mBoRanSdkSetting = boRanSdkSetting;
        // SdkUrl.DEBUG is a global static, so the setting's debug flag applies to all code that
        // reads SdkUrl.
        SdkUrl.DEBUG = boRanSdkSetting.isDEBUG();
        mActivity = activity;
        mOnInitListener = listener;

        // The result is ignored here, so init goes on even without a network.
        Utils.getInstance().checkNet(mActivity);

        //动态获取平台名称
        if (mPlatformSdk != null && !TextUtils.isEmpty(mPlatformSdk.getPlatformName(activity))) {
            mPlatformName = mPlatformSdk.getPlatformName(activity);
        }

        // Must run after the platform name is settled, because that name is the channel fallback.
        initChannel();

        // Passes the logout listener to the platform SDK again, for the case where
        // setOnLogoutListener ran before the platform was loaded.
        if (mPlatformSdk != null && mOnLogoutListener != null) {
            mPlatformSdk.setOnLogoutListener(mOnLogoutListener);
        }

        // Gives the pay singleton the platform SDK before any pay() call can reach platformPay.
        // The value may be null when no platform is loaded.
        QYPlatformPay.getInstance().setPlatformSdk(mPlatformSdk);
        QYPlatformInit platformInit = new QYPlatformInit(activity, boRanSdkSetting, mPlatformSdk);
        // The callback reads mActivity and mBoRanSdkSetting when it fires, not when it is
        // registered, so it uses whatever activity was recorded last.
        platformInit.initPlatform(new QYPlatformInit.OnLiuLianInitCompleteListener() {
            @Override
            public void onLiuLianInitComplete() {
                // 流联初始化完成，通知平台SDK
                if (mPlatformSdk != null) {
                    mPlatformSdk.onLiuLianInitComplete(mActivity, mBoRanSdkSetting);
                }
            }
        });

        Log.d(QYSdkManagerTag, "platformName = " + mPlatformName + " _ channel = " + mChannel);

    }

    /**
     * 登录
     *
     * @param activity
     * @param listener
     * @throws SDKCallbackListenerNullException 参数异常
     */
    public void login(final Activity activity, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        Log.d(QYSdkManagerTag, "调用方法 -> login()");
        // mActivity is replaced before the listener check, so a call that throws still changes it.
        mActivity = activity;

        if (listener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }

        mOnLoginListener = listener;

        // Init counts as done only when appid, appkey and channel are all non-empty and the
        // init-success flag is set. If initSDK never ran, mBoRanSdkSetting is null and this line
        // throws NullPointerException.
        if (Utils.getInstance().isEmpty(mBoRanSdkSetting.getAppid())
                || Utils.getInstance().isEmpty(mBoRanSdkSetting.getAppkey())
                || Utils.getInstance().isEmpty(getChannel())
                || !InitDataContainer.getInstance().isInitSuc()) {
            mOnLoginListener.callBack(QYSDKStatusCode.LOGIN_ERROR, "未初始化SDK！");
            return;
        }

        if (!Utils.getInstance().checkNet(activity)) {
            mOnLoginListener.callBack(QYSDKStatusCode.LOGIN_ERROR, "网络不可用");
            return;
        }

        // When a bulletin URL exists, it is shown first and login starts only when that dialog
        // closes. An empty URL starts login at once.
        String bulletinUrl = InitDataContainer.getInstance().getBulletinUrl();

        Log.d("bulletinUrl", "login: " + bulletinUrl);
        if (TextUtils.isEmpty(bulletinUrl)) {
            QYPlatformLogin platformLogin = new QYPlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, mOnLoginListener);
            platformLogin.platformLogin();
        } else {
            BulletinDialog bulletinDialog = new BulletinDialog(mActivity, bulletinUrl, new BulletinDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    QYPlatformLogin platformLogin = new QYPlatformLogin(activity, mBoRanSdkSetting, mPlatformSdk, mOnLoginListener);
                    platformLogin.platformLogin();
                }
            });

            bulletinDialog.show();
        }

    }

    /**
     * 设置实名认证结果回调监听
     *
     * @param activity
     * @param listener
     * @throws SDKCallbackListenerNullException 参数异常
     */
    public void setOnAuthenticationListener(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        Log.d(QYSdkManagerTag, "设置认证结果回调监听 -> setOnAuthenticationListener()");
        // The listener is stored before its null check, so a null argument replaces any earlier
        // listener and then throws. The method only stores and validates; showRealNamePopup passes
        // the stored listener to the platform.
        mOnAuthenticationListener = listener;
        mActivity = activity;

        if (mOnAuthenticationListener == null) {
            throw new SDKCallbackListenerNullException("身份认证回调侦听器（listener）为空！");
        }

        if (Utils.getInstance().isEmpty(mBoRanSdkSetting.getAppid())
                || Utils.getInstance().isEmpty(mBoRanSdkSetting.getAppkey())
                || Utils.getInstance().isEmpty(getChannel())
                || !InitDataContainer.getInstance().isInitSuc()) {
            // Not initialized is reported here as INIT_FAIL, while login reports the same
            // condition as LOGIN_ERROR.
            mOnAuthenticationListener.callBack(QYSDKStatusCode.INIT_FAIL, "未初始化SDK！");
            return;
        }
        if (!Utils.getInstance().checkNet(activity)) {
            mOnAuthenticationListener.callBack(QYSDKStatusCode.LOGIN_ERROR, "网络不可用");
            return;
        }
    }

    /**
     * showFloatingButton sets this to true after its init check, and hideFloatingButton sets it to
     * false. onResume and onPause read it only when there is no platform SDK, to show or hide the
     * SDK's own view again.
     */
    private boolean isUserShowFloatingView = false;

    /**
     * 支付
     *
     * @param activity
     * @param payData
     * @param listener
     * @throws SDKCallbackListenerNullException
     */
    public void pay(final Activity activity, final QYPayData payData, final SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // payData.toString() runs before any check, so a null payData throws NullPointerException
        // even when the call would be throttled.
        Log.d(QYSdkManagerTag, "调用方法 -> pay() -- PayData:" + payData.toString());

        // The throttle runs before the listener check, so a throttled call returns silently, even
        // with a null listener.
        if ((System.currentTimeMillis() - mLastPayClickTime) < PAY_CLICK_INTERVAL_TIME) {
            return;
        }
        // The timestamp is updated before validation, so a call that fails (not initialized, no
        // network, not logged in) still blocks the next 3000 ms.
        mLastPayClickTime = System.currentTimeMillis();

        if (listener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }
        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(QYSDKStatusCode.PAY_ERROR, "SDK未初始化成功");
            return;
        }

        if (activity == null) {
            listener.callBack(QYSDKStatusCode.PAY_ERROR, "Context 上下文不存在");
            return;
        }
        mActivity = activity;

        if (!Utils.getInstance().checkNet(activity)) {
            listener.callBack(QYSDKStatusCode.PAY_ERROR, "网络不可用");
            return;
        }

        if (!UserCookies.getInstance(activity).isLogin()) {
            listener.callBack(QYSDKStatusCode.PAY_ERROR, "玩家未登录");
            return;
        }

        mOnPayListener = listener;
        // Saved in a static field. platformPay receives only the activity.
        QYSdkManager.payData = payData;

        QYPlatformPay platformPay = QYPlatformPay.getInstance();
        platformPay.platformPay(activity);


    }

    /**
     * Holds the last accepted order. Each accepted pay() call overwrites it, and onDestroy does
     * not clear it.
     */
    public static QYPayData payData;

    /**
     * 查询用户是否成年
     *
     * @param listener
     * @throws SDKCallbackListenerNullException
     */
    public void checkAge(DataCallBack<Integer> listener) throws SDKCallbackListenerNullException {
        Log.d(QYSdkManagerTag, "调用方法 -> checkAge() ");

        if (listener == null) {
            throw new SDKCallbackListenerNullException("回调侦听器（listener）为空");
        }

        // Uses mActivity, with no init check, unlike reportAdult. mActivity is null before any
        // call that records an activity, and again after onDestroy.
        UserAgeRequest.getInstance(mActivity).checkAge(listener);
    }

    /**
     * 防沉迷
     *
     * @param activity
     * @param birthday
     * @param listener
     * @throws SDKCallbackListenerNullException
     */
    public void reportAdult(Activity activity, String birthday, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        // 年龄段：0 未提供，1 小于8岁，2 8至16岁，3 16至18岁，4 成年
        int ageGroup = 0;

        // Converts the age into a group. For example, age 15 gives group 2, 16 gives 3, and 18
        // gives 4. A null or empty birthday keeps 0. An age string that is not a whole number
        // makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(birthday)) {

            Map<String, Object> bir = Utils.getBirAgeSex(birthday);
            String age = (String) bir.get("age");
            int ageYears = Integer.parseInt(age);
            if (ageYears < 8) {
                ageGroup = 1;
            } else if (ageYears >= 8 && ageYears < 16) {
                ageGroup = 2;
            } else if (ageYears >= 16 && ageYears < 18) {
                ageGroup = 3;
            } else {
                ageGroup = 4;
            }
        }

        // Both overloads end in the int version, so the checks for listener and init flag are
        // applied only once.
        reportAdult(activity, ageGroup, listener);
    }

    /**
     * 防沉迷
     *
     * @param activity
     * @param ageGroup
     * @param listener
     * @throws SDKCallbackListenerNullException
     */
    public void reportAdult(Activity activity, int ageGroup, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        Log.d(QYSdkManagerTag, "调用方法 -> reportAdult() -- 年龄:" + ageGroup);

        if (listener == null) {
            throw new SDKCallbackListenerNullException("是否成年回调侦听器（listener）为空！");
        }
        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(QYSDKStatusCode.INIT_FAIL, "SDK未初始化成功");
            return;
        }

        // The group is sent as its decimal string, for example 4 becomes "4". The range is not
        // checked here, so any int passes through.
        UserAgeRequest.getInstance(activity).updateIsAdult(String.valueOf(ageGroup), listener);
    }


    /**
     * 上传角色信息
     *
     * @param activity
     * @param gameRoleInfo
     * @param listener
     * @throws SDKCallbackListenerNullException
     */
    public void reportGameRole(Activity activity, QYGameRoleInfo gameRoleInfo, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        Log.d(QYSdkManagerTag, "调用方法 -> reportGameRole() -- GameRoleInfo:" + gameRoleInfo);

        if (listener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        // A null role also raises the listener exception type, carrying its own message.
        if (gameRoleInfo == null) {
            throw new SDKCallbackListenerNullException("角色信息对象为空（gameRoleInfo）为空！");
        }

        if (!InitDataContainer.getInstance().isInitSuc()) {
            listener.callBack(QYSDKStatusCode.INIT_FAIL, "SDK未初始化成功");
            return;
        }

        UpdateGameRoleTask updateGameRoleTask = UpdateGameRoleTask.getInstance(activity);
        updateGameRoleTask.updateGameRole(listener, gameRoleInfo);

        // The platform SDK, when loaded, also gets the role. The call runs after updateGameRole
        // returns.
        if (mPlatformSdk != null) {
            mPlatformSdk.commitGameRole(gameRoleInfo);
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // The platform logout always runs first. Local user info is cleared, the floating button
        // hidden and LOGOUT reported only when a logout listener is set, so without one the stored
        // login stays.
        if (this.mPlatformSdk != null) {
            this.mPlatformSdk.logout();
        }

        if (mOnLogoutListener != null) {
            Log.d(QiYuSdkTag, "logout: ");
            UserCookies.getInstance(mActivity).clearUserInfo();
            hideFloatingButton();
            mOnLogoutListener.callBack(QYSDKStatusCode.LOGOUT, "注销");
        }
    }

    /**
     * 退出游戏
     *
     * @param activity
     * @param keyCode
     * @param event
     * @param listener
     * @return
     */
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener) {

        // Any key other than back returns false at once, with no callback.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }

        Log.d(QYSdkManagerTag, "调用方法 -> exitGame()");
        if (mPlatformSdk != null) {
            // With a platform SDK, both the result and the listener callback come from it.
            return mPlatformSdk.exitGame(activity, keyCode, event, listener);
        }

        if (listener != null) {
            // Without a platform, the listener gets GAME_EXIT_UNTREATED with a null message, and
            // false tells the host that the key was not consumed.
            listener.callBack(QYSDKStatusCode.GAME_EXIT_UNTREATED, null);
        }

        return false;
    }

    /**
     * 显示悬浮按钮
     */
    public void showFloatingButton(Activity activity) {
        //正常流程
        this.mActivity = activity;

        Log.d(QYSdkManagerTag, "调用方法 -> showFloatingButton()");
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(QiYuSdkTag, "游戏SDK未初始化成功，不执行 showFloatingButton");
            return;
        }

        Log.d("打开状态", "showFloatingButton: " + UserCookies.getInstance(this.mActivity).isIsopen());

        // Records that the game asked for the button, which lets onResume show the SDK's own view
        // again later.
        isUserShowFloatingView = true;
        if (mPlatformSdk == null) {
            // Lock status 1 selects the SDK's own view, used only without a platform SDK. Status 2
            // selects the platform's view, used only with one. Any other status shows nothing.
            handlerShowBoRanFloatingView(true);
        }
        // Refreshes the items of an existing view for this activity, including one that
        // handlerShowBoRanFloatingView has just created.
        int hashCode = mActivity.hashCode();
        if (mFloatingViewMap.containsKey(hashCode)) {
            FloatingViewWindow floatingViewWindow = mFloatingViewMap.get(hashCode);
            floatingViewWindow.refItemsData();      //刷新悬浮窗数据
        }

        if (mPlatformSdk != null && mBoRanSdkSetting != null) {
            if (mBoRanSdkSetting.getLockFloatingCannelStatus() == 2) {
                mPlatformSdk.showFloatView(mActivity);
            }
        }
    }

    /**
     * 隐藏悬浮按钮
     */
    public void hideFloatingButton() {
        Log.d(QYSdkManagerTag, "调用方法 -> hideFloatingButton()");
        if (!InitDataContainer.getInstance().isInitSuc()) {
            Log.i(QiYuSdkTag, "游戏SDK未初始化成功，不执行 hideFloatingButton");
            return;
        }
        // Called whether or not a platform SDK is loaded, but it only acts when the lock status is
        // 1.
        handlerShowBoRanFloatingView(false); //游戏内调用隐藏 取消当前悬浮按钮
        isUserShowFloatingView = false;

        if (mPlatformSdk != null && mBoRanSdkSetting != null) {
            if (mBoRanSdkSetting.getLockFloatingCannelStatus() == 2) {
                mPlatformSdk.closeFloatView(mActivity);
            }
        }
    }

    /**
     * Keyed by the activity's hashCode, so each activity keeps its own FloatingViewWindow. Entries
     * are added on first show and removed in onActivityDestroyed.
     */
    private final Map<Integer, FloatingViewWindow> mFloatingViewMap = new HashMap<>();

    /**
     * Acts on mActivity, not on a passed activity. Showing needs lock status 1, a stored login and
     * a non-null floating item list from LoginDataContainer. Each failed condition only logs and
     * returns.
     */
    private void handlerShowBoRanFloatingView(boolean isShow) {
        if (mBoRanSdkSetting == null) {
            return;
        }
        if (mBoRanSdkSetting.getLockFloatingCannelStatus() != 1) {
            return;
        }
        if (isShow) {
            Log.i(QiYuSdkTag, "开始悬浮框调用");
            if (!UserCookies.getInstance(mActivity).isLogin()) {
                Log.i(QiYuSdkTag, "悬浮框调用异常:请先登录");
                return;
            }

            if (null == LoginDataContainer.getInstance().getFloatingItemList()) {
                Log.i(QiYuSdkTag, "悬浮框调用异常:请先登录");
                return;
            }
            int hashCode = mActivity.hashCode();
            if (!mFloatingViewMap.containsKey(hashCode)) {
                // Builds the window once per activity and reuses it on later shows.
                mFloatingViewMap.put(hashCode, new FloatingViewWindow(mActivity));
            }
            final View decorView = mActivity.getWindow().getDecorView();
            // View.post queues the show on the UI thread's message queue, and the entry is looked
            // up again when the Runnable runs.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    FloatingViewWindow floatingView = mFloatingViewMap.get(hashCode);
                    floatingView.showFloatingView();
                }
            });
        } else {
            // 关闭窗口调用
            int hashCode = mActivity.hashCode();
            // Hiding never creates an entry. If no view was built for this activity, it only logs.
            if (mFloatingViewMap.containsKey(hashCode)) {
                FloatingViewWindow floatingViewWindow = mFloatingViewMap.get(hashCode);
                floatingViewWindow.hideFloatingView();
            } else {
                Log.i(QiYuSdkTag, "悬浮框隐藏失败（当前没有显示）");
            }
        }
    }

    /**
     * Activity的生命周期回调 - onNewIntent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(QYSdkManagerTag, "调用方法 -> onNewIntent()");
        // This forwarder and the lifecycle forwarders below do nothing unless both the platform
        // SDK and its lifecycle object are present.
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onNewIntent(activity, intent);
        }
    }

    /**
     * Activity的生命周期回调 - onActivityResult
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Log.d(QYSdkManagerTag, "调用方法 -> onActivityResult()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    /**
     * Activity的生命周期回调 - onCreate
     */
    public void onCreate(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onCreate()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            // Passes the activity's current intent along with the activity.
            mPlatformSdk.getLifecycle().onCreate(activity, activity.getIntent());
        }
    }

    /**
     * Activity的生命周期回调 - onRestart
     */
    public void onRestart(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onRestart()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onRestart(activity);
        }
    }

    /**
     * Activity的生命周期回调 - onStart
     */
    public void onStart(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onStart()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onStart(activity);
        }
    }

    /**
     * Activity的生命周期回调 - onResume
     */
    public void onResume(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onResume() -- isUserShowFloatingView:" + isUserShowFloatingView);
        // Without a platform SDK, the own view comes back only if the game asked for it before.
        // This path skips showFloatingButton, so the items are not refreshed and
        // isUserShowFloatingView is left as it was.
        if (mPlatformSdk == null) {
            if (isUserShowFloatingView) {
                handlerShowBoRanFloatingView(true);
            }
        }
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onResume(activity);
        }
    }

    /**
     * Activity的生命周期回调 - onPause
     */
    public void onPause(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onPause()");
        // The flag stays true while paused, so the next onResume shows the view again.
        if (mPlatformSdk == null) {
            if (isUserShowFloatingView) {
                handlerShowBoRanFloatingView(false);
            }
        }
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onPause(activity);
        }
    }

    /**
     * Activity的生命周期回调 - onStop
     */
    public void onStop(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onStop()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onStop(activity);
        }
    }

    /**
     * Activity的生命周期回调 - onDestroy
     */
    public void onDestroy(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onDestroy()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onDestroy(activity);
        }
        // The callbacks are unregistered through mActivity's application. If mActivity is already
        // null, they stay registered.
        if (mActivity != null) {
            mActivity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        mActivity = null;
        mOnInitListener = null;
        mOnLoginListener = null;
        mOnLogoutListener = null;
        mOnPayListener = null;
        mPlatformSdk = null;
        // The next defaultSDK() call builds a fresh manager, so initSDK must run again. The static
        // mChannel and payData are not reset here.
        sdkManager = null;
        UtilResources.destroy();
    }

    /**
     * Activity的生命周期回调 - onBackPressed
     */
    public void onBackPressed(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> onBackPressed()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onBackPressed(activity);
        }
    }

    /**
     * Activity的生命周期回调 - onRequestPermissionsResult
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(QYSdkManagerTag, "调用方法 -> onRequestPermissionsResult()");
        if (mPlatformSdk != null && mPlatformSdk.getLifecycle() != null) {
            mPlatformSdk.getLifecycle().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public QYSdkSetting getBoRanSdkSetting() {
        return mBoRanSdkSetting;
    }

    public SDKCallBackListener getOnInitListener() {
        return mOnInitListener;
    }

    public SDKCallBackListener getOnLoginListener() {
        return mOnLoginListener;
    }

    public SDKCallBackListener getOnPayListener() {
        return mOnPayListener;
    }

    public SDKCallBackListener getOnLogoutListener() {
        return mOnLogoutListener;
    }

    public SDKCallBackListener getOnAuthenticationListener() {
        return mOnAuthenticationListener;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    /**
     * Null when AutoSdkPlugin found no platform, and after onDestroy.
     */
    public QYIPlatformSdk getPlatformSdk() {
        return mPlatformSdk;
    }

    /**
     * For example, when the helper returns an empty channel and the platform name is still
     * "yxchannelmain", the channel becomes "yxchannelmain".
     */
    private void initChannel() {
        mChannel = ApkCommentChannelHelper.getChannel(mActivity);
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = mPlatformName;
        }
    }

    /**
     * Kept across calls, so a call made while the dialog is showing does not stack a second
     * dialog.
     */
    private AlertDialog realNamePopupDialog;

    /**
     * 显示实名认证弹框
     *
     * @param activity
     */
    public void showRealNamePopup(Activity activity) {
        Log.d(QYSdkManagerTag, "调用方法 -> showRealNamePopup()");


        if (null != mPlatformSdk) {
            // A platform that returns true has handled the popup itself. False falls through to
            // the SDK's own view.
            if (mPlatformSdk.showRealNamePopup(activity, mOnAuthenticationListener)) {
                return;
            }
        }

        // fetchParams(null) supplies the userToken that the view is built with.
        Map<String, String> urlParams = new NewFetchSdkUrlParams(activity).fetchParams(null);
        // The view is built on every call and goes into a new dialog unless one is showing.
        BindIdentifyView bindIdentifyView = new BindIdentifyView(activity, urlParams.get("userToken"), new BindIdentifyView.OnBindIdentifyListener() {
            @Override
            public void bindIdentifyClick(int status) {
                // Any status closes the dialog, since status is not inspected. Nothing is done
                // while the activity is finishing.
                if (!activity.isFinishing()) {
                    if (realNamePopupDialog.isShowing()) {
                        realNamePopupDialog.dismiss();
                    }
                }
            }

        });

        // A dialog that is not showing is built again for this activity. It is not cancelable, so
        // only bindIdentifyClick dismisses it.
        if (null == realNamePopupDialog || !realNamePopupDialog.isShowing()) {
            realNamePopupDialog = new AlertDialog.Builder(activity).setView(bindIdentifyView).setCancelable(false).create();
            // A transparent window background leaves only bindIdentifyView's own drawing visible.
            realNamePopupDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (!activity.isFinishing()) {
            if (!realNamePopupDialog.isShowing()) {
                realNamePopupDialog.show();
            }
        }

    }

    /**
     * 获取当前的渠道标识
     *
     * @return
     */
    public static String getChannel() {
        // Static, so it can be read without an instance. It returns null until initSDKData has run
        // initChannel.
        return mChannel;
    }

    /**
     * Runs when the policy flow finishes or is skipped, just before the permission activity
     * starts. initSDK passes null, so no callback happens there.
     */
    public interface DialogDismissedListener {
        void onDismiss();
    }

}
