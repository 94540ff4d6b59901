/*
 * Stand-in for the HuanJuYou channel SDK's facade (com.daldara.game.sdk.SdkManager), which HuanJuYouSdkImpl wraps.
 * The channel SDK can't be had here. This one signs the device's channel account in (210 with a token that its
 * server, the stand-in standin.ChannelRoutes, maps to the user id), answers every payment unpaid (222), keeps the
 * roles reported to it, offers logout (215) and account switch (216) from its floating menu, shows no exit dialog
 * of its own (243), and keeps the activity lifecycle calls relayed to it. Answers come on the main thread.
 */
package com.daldara.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import standin.ChannelMenu;
import standin.ChannelRoutes;

public class SdkManager {

    private static SdkManager sdkManager;

    /** The roles reported to the channel, oldest first. */
    public final List<GameRoleInfo> roles = new ArrayList<>();
    /** The activity lifecycle calls relayed to the channel ("onPause", ...), oldest first. */
    public final List<String> lifecycle = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private DaldaRaSdkSetting setting;
    private String userId;
    private SDKCallBackListener logoutListener;

    public static synchronized SdkManager defaultSDK() {
        if (sdkManager == null) {
            sdkManager = new SdkManager();
        }
        return sdkManager;
    }

    public void initSDK(Activity activity, DaldaRaSdkSetting setting, SDKCallBackListener listener) {
        boolean ok = setting != null && !TextUtils.isEmpty(setting.getAppid()) && !TextUtils.isEmpty(setting.getAppkey());
        this.setting = ok ? setting : null;
        answer(listener, ok ? 101 : 103, ok ? "初始化成功" : "初始化失败：appid 或 appkey 为空");
    }

    public void login(Activity activity, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        if (setting == null) {
            answer(listener, 211, "未初始化");
            return;
        }
        if (userId == null) {
            userId = String.valueOf(100000 + random.nextInt(900000));
        }
        answer(listener, 210, "{\"msg\":\"登录成功\",\"token\":\"" + ChannelRoutes.issueHjyToken(userId) + "\"}");
    }

    public void pay(Activity activity, PayData payData, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("支付回调侦听器（listener）为空！");
        }
        answer(listener, 222, userId == null ? "未登录" : "未支付");
    }

    public void reportGameRole(Activity activity, GameRoleInfo info, SDKCallBackListener listener) throws SDKCallbackListenerNullException {
        if (listener == null) {
            throw new SDKCallbackListenerNullException("角色回调侦听器（listener）为空！");
        }
        if (userId == null) {
            answer(listener, 232, "未登录");
            return;
        }
        roles.add(info);
        answer(listener, 231, "角色上报成功");
    }

    public void showFloatingButton(Activity activity) {
        ChannelMenu.show(activity, new String[]{"切换账号", "注销登录"}, new Runnable[]{new Runnable() {
            @Override
            public void run() {
                signOut(216, "切换账号");
            }
        }, new Runnable() {
            @Override
            public void run() {
                signOut(215, "注销成功");
            }
        }});
    }

    private void signOut(int code, String msg) {
        userId = null;
        if (logoutListener != null) {
            logoutListener.callBack(code, msg);
        }
    }

    public void setOnLogoutListener(SDKCallBackListener listener) {
        logoutListener = listener;
    }

    /** This channel shows no exit dialog of its own: it answers 243 and leaves the exit to the game. */
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener listener) {
        answer(listener, 243, "渠道无退出弹框");
        return false;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        lifecycle.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lifecycle.add("onActivityResult");
    }

    public void onRestart(Activity activity) {
        lifecycle.add("onRestart");
    }

    public void onStart(Activity activity) {
        lifecycle.add("onStart");
    }

    public void onResume(Activity activity) {
        lifecycle.add("onResume");
    }

    public void onPause(Activity activity) {
        lifecycle.add("onPause");
    }

    public void onStop(Activity activity) {
        lifecycle.add("onStop");
    }

    public void onDestroy(Activity activity) {
        lifecycle.add("onDestroy");
    }

    public void onBackPressed(Activity activity) {
        lifecycle.add("onBackPressed");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        lifecycle.add("onRequestPermissionsResult");
    }

    private void answer(final SDKCallBackListener listener, final int code, final String msg) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.callBack(code, msg);
            }
        });
    }
}
