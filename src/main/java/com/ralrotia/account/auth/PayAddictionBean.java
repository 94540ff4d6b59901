/*
 * Holds a recharge-permission reply read from a JSON object. parseFromJson fills the code, the
 * toast text and the integer recharge flag through the setters, and getAllowRecharge turns that
 * flag into a boolean.
 */
package com.ralrotia.account.auth;

import org.json.JSONObject;

public class PayAddictionBean {

    private int code;

    private String toastContent;

    private int allowRecharge;

    public static PayAddictionBean parseFromJson(JSONObject object) {
        PayAddictionBean payAddictionBean = new PayAddictionBean();
        // optInt gives 0 for a missing or non-numeric key, and optString gives an empty string, so
        // absent fields never throw.
        payAddictionBean.setCode(object.optInt("code"));
        payAddictionBean.setToastContent(object.optString("toastContent"));
        payAddictionBean.setAllowRecharge(object.optInt("allowRecharge"));
        return payAddictionBean;
    }

    /**
     * Only the value 1 counts as allowed: 0 (also the default for a missing key), 2 or -1 all
     * return false.
     */
    public boolean getAllowRecharge() {
        return allowRecharge == 1;
    }

    public int getCode() {
        return code;
    }

    public String getToastContent() {
        return toastContent;
    }

    public void setAllowRecharge(int allowRecharge) {
        this.allowRecharge = allowRecharge;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setToastContent(String toastContent) {
        this.toastContent = toastContent;
    }
}
