/*
 * Completes a successful login by building a result map with a fixed message and the login sign as
 * its token. It encodes the account and password against the device id and stores a login-history
 * record. It then saves the user info to cookies and gives the JSON-encoded map to the listener.
 * The constructor sets the static coder that every instance shares for that final encoding.
 */
package com.calrovel.game.sdk.task.liulian;

import android.app.Activity;
import android.util.Log;

import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.data.bean.LoginHistory;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.Utils;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录成功后保存登录记录并回调结果
 */
public class LoginComplete {

    private static LoginComplete instance;
    private static JsonObjectCoder jsonObjectCoder;

    public LoginComplete() {
        jsonObjectCoder = new JsonObjectCoder();
    }

    public static synchronized LoginComplete getInstance() {
        // A new instance is made when either the instance or the shared coder is null, and the
        // constructor refills the coder.
        if (null == instance || null == jsonObjectCoder) {
            instance = new LoginComplete();
        }
        return instance;
    }

    public interface OnHandleCompleteListener {
        void onHandleComplete(String result);
    }

    public void onCompletes(Activity activity, LoginData loginData, boolean isKeepPassword, OnHandleCompleteListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("msg", "登录成功");
        map.put("token", loginData.getSign());
        MD5Encode mD5Encode = new MD5Encode();
        // Both values are encoded with the same device id, so the history record and the cookie
        // password depend on this device's id.
        String encodedPassword = mD5Encode.authEncode(loginData.getPassword(), Utils.getInstance().getDeviceId(activity));
        String encodedAccount = mD5Encode.authEncode(loginData.getAccount(), Utils.getInstance().getDeviceId(activity));
        // A failure to save history is only printed, so the cookies are still saved and the
        // listener is still called.
        try {
            LoginHistoryService loginHistoryService = new LoginHistoryService(activity);
            loginHistoryService.saveOrUpdate(new LoginHistory(encodedAccount, loginData.getAccount(), encodedPassword, "p2", loginData.getGameName(), null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("GameNoticeUrl", "onCompletes: "+loginData.getGameNoticeUrl());
        // The cookie gets the encoded password, not the raw one, and receives the negation of
        // isBindPhone.
        UserCookies.getInstance(activity).saveUserInfo(loginData.getAccount(), encodedPassword, !loginData.isBindPhone(), isKeepPassword, loginData.getGameNoticeUrl());
        if (listener != null)
            listener.onHandleComplete(jsonObjectCoder.encode(map, null));
    }


}
