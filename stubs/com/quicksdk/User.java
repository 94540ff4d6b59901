/*
 * Stand-in for the Quick SDK's account API (com.quicksdk.User), which QuickSdkImpl signs in and reports roles
 * through. The Quick SDK can't be had here. login shows the channel's sign-in prompt for the device's channel
 * account: "登录" answers that user through the LoginNotifier and puts the channel's floating menu on the screen,
 * whose items switch account (SwitchAccountNotifier) or log out (LogoutNotifier); "取消" answers onCancel. The roles
 * reported are kept in order.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import standin.ChannelMenu;

public class User {

    private static User instance;

    /** The role reports, "create ROLE_ID" or "update ROLE_ID", oldest first. */
    public final List<String> roles = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private String uid;

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void login(final Activity activity) {
        if (uid == null) {
            uid = newUid();
        }
        new AlertDialog.Builder(activity)
                .setTitle("快速登录")
                .setMessage("账号：" + uid)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuickSDK.getInstance().loginNotifier.onSuccess(userInfo());
                        showMenu(activity);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuickSDK.getInstance().loginNotifier.onCancel();
                    }
                })
                .show();
    }

    private void showMenu(Activity activity) {
        ChannelMenu.show(activity, new String[]{"切换账号", "注销登录"}, new Runnable[]{new Runnable() {
            @Override
            public void run() {
                uid = newUid();
                QuickSDK.getInstance().switchAccountNotifier.onSuccess(userInfo());
            }
        }, new Runnable() {
            @Override
            public void run() {
                uid = null;
                QuickSDK.getInstance().logoutNotifier.onSuccess();
            }
        }});
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        roles.add((isCreateRole ? "create " : "update ") + roleInfo.getGameRoleID());
    }

    private String newUid() {
        return "qk" + (100000 + random.nextInt(900000));
    }

    private UserInfo userInfo() {
        UserInfo info = new UserInfo();
        info.setUID(uid);
        return info;
    }
}
