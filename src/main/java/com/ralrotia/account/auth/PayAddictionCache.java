/*
 * Keeps one shared PayAddictionBean in a static field. savePayAddictionConfig replaces it from a
 * JSON string, clearPayAddictionConfig sets it back to null, and both readers return defaults
 * while it is null.
 */
package com.ralrotia.account.auth;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAddictionCache {

    public static PayAddictionBean payAddictionBean;

    /**
     * 清除实名认证配置信息
     */
    public static void clearPayAddictionConfig() {
        payAddictionBean = null;
    }

    /**
     * 保存实名认证配置信息
     */
    public static void savePayAddictionConfig(String infoJson) {
        try {
            PayAddictionCache.payAddictionBean = PayAddictionBean.parseFromJson(new JSONObject(infoJson));
        } catch (JSONException e) {
            // On malformed JSON the stack trace is printed and the previously cached bean stays in
            // place.
            e.printStackTrace();
        }
    }

    /**
     * 获取是否允许充值
     */
    public static boolean allowRecharge() {
        if (payAddictionBean == null) {
            // With nothing cached, recharge is permitted by default.
            return true;
        }
        return payAddictionBean.getAllowRecharge();
    }

    /**
     * 获取提醒内容
     */
    public static String toastContent() {
        if (payAddictionBean != null) {
            return payAddictionBean.getToastContent();
        }
        return "";
    }
}
