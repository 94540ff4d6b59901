package com.ralrotia.order.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel's pay order: the trade (Alipay: the order string in Base64; WeChat: its H5 pay page) and, for
 * WeChat, the uuid its pay is checked by.
 */
public class PayOrder {

    private String trade;
    private String uuid;

    public static PayOrder fromJson(String jsonStr) throws JSONException {
        JSONObject object = new JSONObject(jsonStr);
        PayOrder payOrder = new PayOrder();
        payOrder.trade = object.getString("trade");
        payOrder.uuid = object.optString("uuid");
        return payOrder;
    }

    public String getTrade() {
        return trade;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "trade: " + trade + ", uuid: " + uuid;
    }
}
