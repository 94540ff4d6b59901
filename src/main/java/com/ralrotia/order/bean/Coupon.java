/*
 * Reads the user's coupons from a server JSON array into beans, one Coupon per element in array
 * order. The only mutable state is the select flag, which the cashier sets; fromJson fixes every
 * other field.
 */
package com.ralrotia.order.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A coupon (代金券) of the user: amount off an order of at least minAmount, until etime (ms).
 */
public class Coupon {

    private String code;
    private String name;
    private float amount;
    private float minAmount;
    private long etime;
    private boolean available;
    /**
     * Not read from JSON, so every parsed coupon starts unselected.
     */
    private boolean select;

    /**
     * The coupons of a JSON array of {code, name, amount, minAmount, etime, available (1 or 0)}.
     */
    public static List<Coupon> fromJson(String jsonStr) throws JSONException {
        JSONArray array = new JSONArray(jsonStr);
        List<Coupon> coupons = new ArrayList<Coupon>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Coupon coupon = new Coupon();
            // code and amount use the throwing getters, so one element lacking either aborts the
            // whole list with JSONException. The other keys fall back to empty, 0 or false.
            coupon.code = item.getString("code");
            coupon.name = item.optString("name");
            coupon.amount = (float) item.getDouble("amount");
            coupon.minAmount = (float) item.optDouble("minAmount", 0);
            coupon.etime = item.optLong("etime");
            // Any value but 1, including a missing key, leaves the coupon unavailable.
            coupon.available = item.optInt("available") == 1;
            coupons.add(coupon);
        }
        return coupons;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public float getAmount() {
        return amount;
    }

    public float getMinAmount() {
        return minAmount;
    }

    public long getEtime() {
        return etime;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
