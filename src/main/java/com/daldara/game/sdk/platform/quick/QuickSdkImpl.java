/*
 * Bridges the game's platform-SDK interfaces to the Quick SDK. initPlatformSdk reads the product
 * code, product key, platform name and pay-way code from assets/quick_key.json, forwards onCreate,
 * registers the notifiers with QuickSDK and then calls Sdk.init, so the notifiers are in place
 * before any init result can arrive. Login, payment and exit each store the caller's listener in a
 * field and start a Quick SDK call; the matching notifier reads that field later and reports a
 * numeric code. The canLogin flag is shared by the login entry point, the login, logout and switch
 * notifiers, and logout(), and it blocks repeat login requests until one of them resets it. The
 * lifecycle methods forward each Activity event to Sdk, and getLifecycle returns this same object.
 */
package com.daldara.game.sdk.platform.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.daldara.game.sdk.SDKCallBackListener;
import com.calrovel.game.sdk.QYSDKStatusCode;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYIPlatformSdk;
import com.calrovel.game.sdk.platform.QYIPlatformSdkLifecycle;
import com.calrovel.game.sdk.platform.QYPayData;
import com.calrovel.game.sdk.platform.QYPlatformCallBackListener;
import com.daldara.game.sdk.platform.quick.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts the Quick SDK to QYIPlatformSdk and QYIPlatformSdkLifecycle. Results go back through
 * listeners stored per operation, and each notifier reads its listener field only when it fires,
 * so the most recently passed listener gets the result.
 */
public class QuickSdkImpl implements QYIPlatformSdkLifecycle,QYIPlatformSdk {

    private static final String TAG = "Quick";

    /**防止多次登录*/
    private boolean canLogin = true;
    /**
     * mProductCode and mProductKey are filled from quick_key.json in initPlatformSdk and passed to
     * Sdk.init; if the file cannot be opened or parsed they keep their previous values (null on
     * first use) and are passed on as they are.
     */
    private String mProductCode;
    private String mProductKey;
    // 渠道登陆结果回调
    private QYPlatformCallBackListener mLoginPlatformCallBackListener;
    // 渠道初始化结果回调
    private QYPlatformCallBackListener mInitPlatformCallBackListenter;
    // 渠道支付结果回调
    private QYPlatformCallBackListener mPayPlatformCallBackListner;
    // 实名认证结果回调
    private SDKCallBackListener mOnAuthenticationListener;

    int age=20;
    /**
     * Set in initPlatformSdk and used by commitGameRole when it reports role info, so
     * commitGameRole depends on init having run first on this instance.
     */
    private Activity activity;
    /**
     * UID from the most recent successful login with a non-null UserInfo.
     */
    private String uid;

    /**QuickSdk初始化*/
    @Override
    public void initPlatformSdk(Activity act, QYSdkSetting pInitSetting, QYPlatformCallBackListener pPlatformCallBackListener) {
        activity = act;
        AppUtils.track(act);
        Log.d(TAG, "调用方法:initPlatformSdk（）--DaldaRaSdkSetting : "+pInitSetting.toString());
        // Stored before the notifiers are registered and before Sdk.init, so the InitNotifier can
        // report the result to this listener.
        mInitPlatformCallBackListenter = pPlatformCallBackListener;
        try {
            InputStream is = act.getAssets().open("quick_key.json");
            //一次读取全部内容
            Scanner scanner = new Scanner(is,"UTF-8");
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // stream as one token.
            String json = scanner.useDelimiter("\\A").next();
            scanner.close();
            JSONObject js = new JSONObject(json);
            // getString throws JSONException on the first missing key, so keys after it in this
            // order (productCode, productKey, PlatformName, PayWayCode) are not updated and keep
            // their earlier values.
            mProductCode = js.getString("productCode");
            mProductKey = js.getString("productKey");
            mPlatformName = js.getString("PlatformName");
            mPayWayCode = js.getString("PayWayCode");
        } catch (IOException e) {
            Log.e(TAG,"initPlatformSdk: 初始化失败: 找不到 assets/quick_key.json 文件。", e);
        } catch (JSONException e) {
            Log.d(TAG,"initPlatformSdk: 初始化失败: 无法解析 assets/quick_key.json 文件。");
        }

        //调用 sdk 的 onCreate 生命周期
        onCreate(act,act.getIntent());
        //初始化渠道notifiers
        initQkNotifiers(act);
        //初始化sdk
        Sdk.getInstance().init(act,mProductCode, mProductKey);
    }

    /**初始化渠道notifiers*/
    private void initQkNotifiers(final Context context) {
        Log.d(TAG, "调用方法:initQkNotifiers（）");
        //设置 QuickSDK 初始化回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            // Init success reports code 1 and failure code 2; the SDK's message and trace only go
            // to the log.
            @Override
            public void onSuccess() {
                Log.d(TAG, "InitNotifier-onSuccess:初始化成功");
                mInitPlatformCallBackListenter.callBack(1, "初始化成功", false);
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "InitNotifier--onFailed:初始化失败--message:"+message+"--trace:"+trace);
                mInitPlatformCallBackListenter.callBack(2, "初始化失败", false);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d(TAG, "登录成功--UserInfo："+userInfo);
                // A null userInfo produces no callback at all, and canLogin stays false, so later
                // login requests are still ignored.
                if (userInfo != null) {
                    uid = userInfo.getUID();
                    Log.d(TAG, "onSuccess: uid"+uid);

                    // The result is sent with code 3 as a JSON string with channel_user_id set to
                    // the UID and channel_user_age set to the literal "20". canLogin is not reset
                    // on success, so further login calls are dropped until a logout, an account
                    // switch or logout() clears it.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("channel_user_id", uid);
                    jsonObject.addProperty("channel_user_age", "20");
                    mLoginPlatformCallBackListener.callBack(3, jsonObject.toString(), false);
                }
            }

            @Override
            public void onCancel() {
                //取消登陆
                Log.d(TAG, "取消登陆");
                // Cancel sends 4 and failure sends 5 with the SDK message. Both re-enable login,
                // so the player can try again.
                canLogin = true;
                mLoginPlatformCallBackListener.callBack(4,"取消登陆", false);
            }

            @Override
            public void onFailed(String message, String trace) {
                //登陆失败
                Log.d(TAG, "登陆失败--message:"+message+"--trace:"+trace);
                canLogin = true;
                mLoginPlatformCallBackListener.callBack(5,message, false);
            }

        })
        .setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Logout success re-enables login and reports QYSDKStatusCode.LOGOUT to the
                // listener given to setOnLogoutListener.
                canLogin = true;
                Log.d(TAG, "注销成功");
                mlogOutPlatformCallBackListenter.callBack(QYSDKStatusCode.LOGOUT,"注销");
            }

            @Override
            public void onFailed(String message, String trace) {
                // Logout failure only logs and shows a toast; canLogin and the listeners are left
                // unchanged.
                Log.d(TAG, "注销失败");
                Toast.makeText(context,"注销失败",Toast.LENGTH_SHORT).show();
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A successful switch re-enables login and reports LOG_SWITCH. The new userInfo is
                // not forwarded, so the game gets no UID from this path.
                canLogin = true;
                Log.d(TAG, "注销成功");
                if(mlogOutPlatformCallBackListenter!=null){
                    mlogOutPlatformCallBackListenter.callBack(QYSDKStatusCode.LOG_SWITCH,"切換账号");
                }

            }

            // Switch failure and cancel only show a toast; no listener is called.
            @Override
            public void onFailed(String message, String trace) {
                Toast.makeText(context,"切换账号失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(context,"取消切换账号",Toast.LENGTH_SHORT).show();
            }
        }).setPayNotifier(new PayNotifier() {
            // Payment results map to code 6 for success, 7 for cancel and 8 for failure. The order
            // ids, the extras and the SDK's message are not passed on.
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                //支付成功
                mPayPlatformCallBackListner.callBack(6,"支付成功", false);
            }

            @Override
            public void onCancel(String cpOrderID) {
                //取消支付
                mPayPlatformCallBackListner.callBack(7, "支付取消", false);
            }

            @Override
            public void onFailed(String cpOrderId, String msg, String trace) {
                //支付失败
                mPayPlatformCallBackListner.callBack(8, "支付失败", false);
            }
        }).setExitNotifier(new ExitNotifier() {

            //退出游戏
             @Override
             public void onSuccess() {
                 //cp在这里退出游戏
                 System.exit(0);
                 Log.d(TAG, "onSuccess: 退出游戏");
               }

             //取消退出游戏
             @Override
            public void onFailed(String msg, String trace) {
                 // Runs when the player cancels the channel's own exit dialog. It sends
                 // GAME_EXIT_CANCEL with the SDK message to the listener that exitGame stored.
                 mExitListener.callBack(QYSDKStatusCode.GAME_EXIT_CANCEL,msg);
                 Log.d(TAG, "onSuccess: 退出游戏取消");
              }
         });
    }

    /**QuickSdk登录*/
    @Override
    public void loginPlatformSdk(Activity activity, QYSdkSetting pLoginSetting, QYPlatformCallBackListener pPlatformCallBackListener) {
        // The listener is replaced even when the request is dropped. If call A starts a login and
        // call B arrives before it ends, the single result goes to B and A receives nothing.
        mLoginPlatformCallBackListener = pPlatformCallBackListener;
        if (canLogin) {
            // Cleared before User.login so that a second request made while the SDK's login UI is
            // open is ignored.
            canLogin = false;
            User.getInstance().login(activity);
            Log.d(TAG, "调用方法:loginPlatformSdk（）--DaldaRaSdkSetting : "+pLoginSetting.toString());
        }

    }


    /**QuickSdk支付*/
    @Override
    public void payPlatformSdk(Activity activity, QYPayData pPayData, QYSdkSetting pPaySetting, QYPlatformCallBackListener pPlatformCallBackListener) {

        Log.e(TAG, "payPlatformSdk: "+pPayData.toString());

        // The same order number from getBoRanOrderNum is used for both the CP order id and the
        // pass-through extras below, so it comes back in PayNotifier's cpOrderID and extrasParams.
        mPayPlatformCallBackListner=pPlatformCallBackListener;
        //设置游戏角色信息
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        // Role fields are copied straight from the pay data, with the balance converted to a
        // string, so the payment is tied to this role.
        gameRoleInfo.setServerID(pPayData.getServerId()); // 区服ID
        gameRoleInfo.setServerName(pPayData.getServerName());// 区服名称

        gameRoleInfo.setGameRoleName(pPayData.getRoleName());//游戏角色名称
        gameRoleInfo.setGameRoleID(pPayData.getRoleId());//游戏角色ID
        gameRoleInfo.setGameUserLevel(pPayData.getRoleLevel());//游戏角色等级
        gameRoleInfo.setVipLevel(pPayData.getRoleVip());//游戏角色Vip等级
        gameRoleInfo.setGameBalance(String.valueOf(pPayData.getBalance()));//游戏角色游戏币余额
        String partyName = pPayData.getPartyName();
        if(partyName == null){
            partyName = "";
        }

        gameRoleInfo.setPartyName(partyName);//设置帮派，没有帮派时传入空字符串
        //设置订单信息
        OrderInfo orderInfo = new OrderInfo();
        // CP生成的订单号
        orderInfo.setCpOrderID(pPayData.getBoRanOrderNum());
        // 订单名称
        orderInfo.setGoodsName(pPayData.getProductName());
        // 购买商品的数量，未设置时默认为1
        if(pPayData.getProductCount() == 0){
            // A count of 0 is sent as 1; for example productCount 0 gives count 1 and productCount
            // 5 gives 5.
            orderInfo.setCount(1);
        }else {
            // Any non-zero count, negative ones included, is passed through as is.
            orderInfo.setCount(pPayData.getProductCount());
        }

        // 订单的总价格
        orderInfo.setAmount(pPayData.getMoney());
        // 设置游戏商品编码
        orderInfo.setGoodsID(pPayData.getProductId());
        // 透传参数
        orderInfo.setExtrasParams(pPayData.getBoRanOrderNum());
        //这里弹出SDK的支付界面
        Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
    }

    /**quickSdk上传游戏角色信息*/
    @Override
    public void commitGameRole(final QYGameRoleInfo gameRoleInfo) {

        Log.d(TAG, "GameRoleInfo:"+gameRoleInfo.toString());

         // Declared final so the Runnable posted to the main thread can read it.
         final GameRoleInfo roleInfo=new GameRoleInfo();
         roleInfo.setServerID(gameRoleInfo.getServerId());
         roleInfo.setServerName(gameRoleInfo.getServerName());
         roleInfo.setGameRoleName(gameRoleInfo.getRoleName());
         roleInfo.setGameRoleID(gameRoleInfo.getRoleId());
         roleInfo.setGameBalance(String.valueOf(gameRoleInfo.getBalance()));

        // A null VIP level, or any value containing "-1" such as "-1" or "-10", is sent as "0";
        // for example "-1" becomes "0" and "12" stays "12".
        if(gameRoleInfo.getRoleVip() == null || gameRoleInfo.getRoleVip().contains("-1")){
            roleInfo.setVipLevel("0");
        }else {
            roleInfo.setVipLevel(gameRoleInfo.getRoleVip());
        }

        // The level uses the same rule as the VIP level: null or anything containing "-1" becomes
        // "0".
        if(gameRoleInfo.getRoleLevel() == null || gameRoleInfo.getRoleLevel().contains("-1")){
            roleInfo.setGameUserLevel("0");
        }else {
            roleInfo.setGameUserLevel(gameRoleInfo.getRoleLevel());
        }

        String partyName = gameRoleInfo.getPartyName();
        if(partyName == null){
            partyName = "";
        }
        roleInfo.setPartyName(partyName);
        // getRoleCTime is converted with String.valueOf.
        roleInfo.setRoleCreateTime(String.valueOf(gameRoleInfo.getRoleCTime()));//角色创建时间
        // This field, the gender and the party, profession and friend-list fields below are fixed
        // values, not read from gameRoleInfo.
        roleInfo.setPartyId("0");//帮派id
        roleInfo.setGameRoleGender("男");                //角色性别
        // A null or empty fighting capacity is sent as "0".
        if(gameRoleInfo.getFightingCapacity() == null || gameRoleInfo.getFightingCapacity().isEmpty()){
            roleInfo.setGameRolePower("0");
        }else {
            roleInfo.setGameRolePower(gameRoleInfo.getFightingCapacity());//角色的战力
        }

        roleInfo.setPartyRoleId("0");    //角色在帮派中的id
        roleInfo.setPartyRoleName("无");  //角色在工会中的名称
        roleInfo.setProfessionId("0");   //角色的职业id
        roleInfo.setProfession("无");    //游戏角色职业名称
        roleInfo.setFriendlist("无");    //游戏角色好友关系列表


        Log.d(TAG, "roleInfo:"+roleInfo.toString());
        // 在主线程上报角色信息，仅上报类型 3 时第三个参数为 true
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only upload types 2, 3 and 4 reach the SDK. Any other type posts a Runnable that
                // does nothing, so the role object built above is discarded.
                if (gameRoleInfo.getUploadType() == 3) {
                    User.getInstance().setGameRoleInfo(activity,roleInfo,true);
                } else if (gameRoleInfo.getUploadType() == 4) {
                    User.getInstance().setGameRoleInfo(activity,roleInfo,false);
                } else  if (gameRoleInfo.getUploadType() == 2) {
                    User.getInstance().setGameRoleInfo(activity,roleInfo,false);
                }
            }
        });
    }

    /**QuickSdk退出游戏*/
    private SDKCallBackListener mExitListener;
    @Override
    public boolean exitGame(final Activity activity, int keyCode, KeyEvent event, SDKCallBackListener pExitCallBackListener) {
        // Stored for ExitNotifier.onFailed, which is the only place this listener is read.
        mExitListener=pExitCallBackListener;
        Log.d(TAG, "onSuccess: exit退出游戏");
        // If the channel supplies its own exit dialog, Sdk.exit shows it and the ExitNotifier
        // handles the answer. Otherwise a local dialog is shown: "yes" finishes all activities
        // through AppUtils and "no" just closes it, and neither choice calls mExitListener.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
            Log.d(TAG, "onSuccess: 渠道有退出游戏dialog");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("退出游戏");
            builder.setMessage("是否退出？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.finishAllActivities();
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();

        }
        // Returns true in both branches, whatever the key code or event.
        return true;
    }

    /**QuickSdk注销*/
    private SDKCallBackListener mlogOutPlatformCallBackListenter;
    @Override
    public void setOnLogoutListener(SDKCallBackListener pLogoutCallBackListener) {
        // Read by the logout and switch-account notifiers when they fire.
        mlogOutPlatformCallBackListenter=pLogoutCallBackListener;
    }


    /**QuickSdk实名认证*/
    public void setOnAuthenticationListener(SDKCallBackListener pAuthenticationListener) {
        this.mOnAuthenticationListener = pAuthenticationListener;
    }

    /** QYSdkManager clears the user and reports 215 itself; this lets the next login reach the Quick SDK again. */
    @Override
    public void logout() {
        canLogin = true;
    }

    /** The Quick SDK has no real-name popup of its own: QY shows its own. */
    @Override
    public boolean showRealNamePopup(Activity activity, SDKCallBackListener listener) {
        return false;
    }

    @Override
    public void closeFloatView(Activity activity) {

    }

    @Override
    public void showFloatView(Activity activity) {

    }

    /**渠道名称和支付渠道码*/
    private String mPlatformName;
    private String mPayWayCode;

    /**
     * Re-reads quick_key.json on every call instead of relying on the value from initPlatformSdk.
     * If reading or parsing fails, it returns whatever the field already holds, which is null if
     * init also failed.
     */
    @Override
    public String getPlatformName(Activity activity) {

        try {
            InputStream is = activity.getAssets().open("quick_key.json");
            //一次读取全部内容
            Scanner scanner = new Scanner(is,"UTF-8");
            String json = scanner.useDelimiter("\\A").next();
            scanner.close();

            JSONObject js = new JSONObject(json);


            mPlatformName = js.getString("PlatformName");

        } catch (IOException e) {
            Log.e(TAG,"initPlatformSdk: 初始化失败: 找不到 assets/quick_key.json 文件。", e);
        } catch (JSONException e) {
            Log.d(TAG,"initPlatformSdk: 初始化失败: 无法解析 assets/quick_key.json 文件。");
        }
        Log.e(TAG,  "getPlatformName: "+mPlatformName);
        return mPlatformName;
    }

    /**
     * Works like getPlatformName but reads PayWayCode. A failed read returns the value stored
     * earlier, or null.
     */
    @Override
    public String getPayWayCode(Activity activity) {

        try {
            InputStream is = activity.getAssets().open("quick_key.json");
            //一次读取全部内容
            Scanner scanner = new Scanner(is,"UTF-8");
            String json = scanner.useDelimiter("\\A").next();
            scanner.close();

            JSONObject js = new JSONObject(json);

            mPayWayCode = js.getString("PayWayCode");

        } catch (IOException e) {
            Log.e(TAG,"initPlatformSdk: 初始化失败: 找不到 assets/quick_key.json 文件。", e);
        } catch (JSONException e) {
            Log.d(TAG,"initPlatformSdk: 初始化失败: 无法解析 assets/quick_key.json 文件。");
        }

        return mPayWayCode;
    }

    @Override
    public boolean isDelayInit(Context context) {
        return true;
    }

    @Override
    public boolean isSkipSplash(Context context) {
        return false;
    }

    @Override
    public void onLiuLianInitComplete(Activity activity, QYSdkSetting daldaRaSdkSetting) {

    }

    @Override
    public QYIPlatformSdkLifecycle getLifecycle() {
        // This object also implements the lifecycle interface, so Activity events passed to the
        // returned value reach the Sdk forwards below.
        return this;
    }
    /**
     * 以下方法需要在Activity的生命周期中调用
     */

    /**
     * 重写Activity的onCreate()
     *
     * @param activity
     * @param intent
     */
    @Override
    public void onCreate(Activity activity, Intent intent) {
        // Each lifecycle forward catches only NullPointerException from Sdk and prints its trace,
        // so such a failure does not escape into the host Activity's callback. Other exceptions
        // still propagate.
        try {
            Sdk.getInstance().onCreate(activity);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }



    /**
     * Permission results are not forwarded to Sdk.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { }

    /**
     * 重写Activity的onNewIntent()
     *
     * @param activity
     * @param intent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        try {
            Sdk.getInstance().onNewIntent(intent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写Activity的onActivityResult()
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写Activity的onStart()
     *
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {
        try {
            Sdk.getInstance().onStart(activity);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写Activity的onPause()
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        try {
            Sdk.getInstance().onPause(activity);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写Activity的onResume()
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        try {
            Sdk.getInstance().onResume(activity);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写Activity的onRestart()
     *
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {
        try {
            Sdk.getInstance().onRestart(activity);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写Activity的onStop()
     *
     * @param activity
     */
    @Override
    public void onStop(Activity activity) {
        try {
            Sdk.getInstance().onStop(activity);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写Activity的onDestroy()
     *
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
        try {
            Sdk.getInstance().onDestroy(activity);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以下方法是可选的生命周期方法
     */


    @Override
    public void onBackPressed(Activity activity) { }
}
