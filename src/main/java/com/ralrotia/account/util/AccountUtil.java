/*
 * Answers two yes/no questions about phone binding: whether any account stored on the device has a
 * non-empty phone, and whether the currently cached account has one.
 */
package com.ralrotia.account.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralrotia.account.AccountCache;
import com.ralrotia.account.AccountTools;
import com.ralrotia.account.UserInfo;

import java.util.List;

public class AccountUtil {
    /**
     * 该设备是否绑定过手机号
     */
    public static boolean hasPhoneLogined(Context context){
        boolean hasPhoneLogined = false;
        // Scans the accounts read back by AccountTools.getAccountFromFile and stops at the first
        // with a non-empty phone; a null or empty list leaves the result false.
        List<UserInfo> userInfos = AccountTools.getAccountFromFile(context);
        if (userInfos != null && userInfos.size() > 0){
            for (UserInfo userInfo : userInfos){
                if (!TextUtils.isEmpty(userInfo.getPhone())) {
                    hasPhoneLogined = true;
                    break;
                }
            }
        }
        return hasPhoneLogined;
    }
    /**
     * 当前账户是否绑定过手机号
     */
    public static boolean isPhoneLogined(Context context){
        boolean isPhoneLogined = false;
        if (!TextUtils.isEmpty(AccountCache.getPhone(context))){
            isPhoneLogined = true;
        }
        return isPhoneLogined;
    }
}
