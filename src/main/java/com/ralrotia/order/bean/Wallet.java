/*
 * Parses the wallet values ub and up from a JSON object string, with optInt leaving 0 for a
 * missing or non-numeric key. Parse failures are rethrown unchanged through sneakyThrow, and
 * toString prints both values.
 */
package com.ralrotia.order.bean;

import org.json.JSONObject;

/**
 * 用户钱包类
 */

public class Wallet {
    /** 余额 */
    private int ub;
    /** 积分 */
    private int up;

    public int getUb() {
        return ub;
    }

    public int getUp() {
        return up;
    }

    public static Wallet fromJson(String jsonStr) {
        Wallet wallet = new Wallet();
        try {
            JSONObject dataObj = new JSONObject(jsonStr);
            wallet.ub = dataObj.optInt("ub");
            wallet.up = dataObj.optInt("up");
            return wallet;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String toString() {
        return "ub: " + ub + ", up: " + up;
    }

    /** 原样抛出异常（包括受检异常），不做包装 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
