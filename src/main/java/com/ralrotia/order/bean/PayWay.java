/*
 * Holds which payment channels are switched on and their promotion texts, filled once from a
 * server JSON payload by fromJson. Each switch stores 1 for on and 0 for off, and the is-methods
 * compare it with OPEN, so any value other than 1 counts as off. isShow maps the public pay-way
 * codes onto those switches.
 */
package com.ralrotia.order.bean;

import org.json.JSONObject;

public class PayWay {
    /** 支付宝支付方式 */
    public static final String PAY_WAY_ALIPAY = "alipay";
    /** 微信支付方式 */
    public static final String PAY_WAY_WECHAT = "wxpay";
    /** 钱包支付方式 */
    public static final String PAY_WAY_WALLET = "wtpay";
    /** 花呗支付方式 */
    public static final String PAY_WAY_HUABEI = "hbpay";
    /** 人工充值 */
    public static final String PAY_WAY_LABOR = "labor";

    /**
     * These are JSON keys inside "pways" and "promoteTips", not the PAY_WAY_* codes; they differ
     * for wechat ("wechat" vs "wxpay"), wallet and huabei, so the two sets must not be mixed.
     */
    private static final String PWAY_KEY_ALIPAY = "alipay";
    private static final String PWAY_KEY_WECHAT = "wechat";
    private static final String PWAY_KEY_WALLET = "wallet";
    private static final String PWAY_KEY_HUABEI = "huabei";
    private static final String PWAY_KEY_LABOR = "labor";

    private static final int CLOSE = 0;
    private static final int OPEN = 1;

    /** 支付宝支付开关 1 打开 0 关闭*/
    private int alipay = 1;
    /** 微信支付开关 1 打开 0 关闭*/
    private int wechat = 1;
    /** 用户钱包支付开关 1 打开 0 关闭*/
    private int wallet = 0;
    /** 用户人工充值 1 打开 0 关闭*/
    private int labor = 1;
    /** 用户花呗支付 1 打开 0 关闭*/
    private int huabei = 0;

    /** 支付宝促销文案 */
    private String alipayTips = "";
    /** 微信促销文案 */
    private String wechatTips = "";
    /** 花呗促销文案 */
    private String huabeiTips = "";
    /** 人工充值文案 */
    private String chargeDesc;

    public String getAlipayTips() {
        return alipayTips;
    }

    public String getChargeDesc() {
        return chargeDesc;
    }

    public String getHuabeiTips() {
        return huabeiTips;
    }

    public String getWechatTips() {
        return wechatTips;
    }

    public boolean isAlipay() {
        return alipay == OPEN;
    }

    public boolean isHuabei() {
        return huabei == OPEN;
    }

    public boolean isLabor() {
        return labor == OPEN;
    }

    /**
     * A null pway throws NullPointerException from the string switch. The labor code and unknown
     * codes fall through to false, e.g. isShow("wxpay") returns isWechat() but isShow("wechat")
     * returns false.
     */
    public boolean isShow(String pway) {
        switch (pway) {
            case PAY_WAY_ALIPAY:
                return isAlipay();
            case PAY_WAY_WECHAT:
                return isWechat();
            case PAY_WAY_WALLET:
                return isWallet();
            case PAY_WAY_HUABEI:
                return isHuabei();
        }

        return false;
    }

    public boolean isWallet() {
        return wallet == OPEN;
    }

    public boolean isWechat() {
        return wechat == OPEN;
    }

    public static PayWay fromJson(String jsonStr) {
        PayWay way = new PayWay();
        try {
            JSONObject dataObj = new JSONObject(jsonStr);
            // Throws JSONException when the text is malformed or "pways" is absent or not an
            // object, so every payload must carry that block.
            JSONObject pways = dataObj.getJSONObject("pways");

            // Defaults match the field initializers, so a missing or non-numeric key keeps alipay,
            // wechat and labor on and wallet and huabei off.
            way.alipay = pways.optInt(PWAY_KEY_ALIPAY, OPEN);
            way.wechat = pways.optInt(PWAY_KEY_WECHAT, OPEN);
            way.wallet = pways.optInt(PWAY_KEY_WALLET, CLOSE);
            way.huabei = pways.optInt(PWAY_KEY_HUABEI, CLOSE);
            way.labor = pways.optInt(PWAY_KEY_LABOR, OPEN);

            // chargeDesc stays null when "pwaysTips" is absent, but becomes "" when the block
            // exists without a "labor" key.
            if (dataObj.has("pwaysTips")) {
                way.chargeDesc = dataObj.getJSONObject("pwaysTips").optString(PWAY_KEY_LABOR);
            }

            // Without this block the three tips keep their initial "" values.
            if (dataObj.has("promoteTips")) {
                JSONObject promoteTips = dataObj.getJSONObject("promoteTips");
                way.alipayTips = promoteTips.optString(PWAY_KEY_ALIPAY);
                way.huabeiTips = promoteTips.optString(PWAY_KEY_HUABEI);
                way.wechatTips = promoteTips.optString(PWAY_KEY_WECHAT);
            }

            return way;
        } catch (Throwable throwable) {
            // Any failure reaches the caller as the original exception, unwrapped; the throw
            // keyword only satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    /** 原样抛出异常（包括受检异常），不做包装 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so checked exceptions pass without a throws clause
        // on the caller.
        throw (T) throwable;
    }
}
