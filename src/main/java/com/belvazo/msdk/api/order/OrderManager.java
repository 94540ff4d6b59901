/*
 * Places one order at a time through requestUrl and reports the outcome to an OrderListener.
 * makeOrder sets a static isOrdering flag and hands the bean to MRequestManager. When the reply
 * has state 1, an MOrderEvent is built from its data, the moid is stored under the bean's doid,
 * the pon and psapi settings are saved, and onSuccess runs. Request errors, other states and JSON
 * errors clear the flag and call onFailure with PAY_CODE_CLOSE.
 */
package com.belvazo.msdk.api.order;

import android.content.Context;

import com.sq.eventbus.core.a_2;
import com.belvazo.common.BuglessAction;
import com.belvazo.common.eventbus.MOrderEvent;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager {

    public static final int PAY_CODE_CLOSE = -1;
    public static final int PAY_CODE_PLATFORM = 0; //平台支付
    public static final int PAY_CODE_CUT = 1; //截断支付

    /**
     * Not reassigned in this class, so onSuccess always receives PAY_CODE_PLATFORM (0).
     */
    private int payCode = PAY_CODE_PLATFORM;
    private Context mContext;
    private MRequestManager requestManager;
    private OrderBean orderBean;
    private OrderListener listener;
    private String orderData;
    /**
     * Static, so one pending order blocks makeOrder on every OrderManager instance until a
     * callback clears it.
     */
    private static boolean isOrdering = false;

    public OrderManager(Context context) {
        mContext = context;
        requestManager = new MRequestManager(context);
    }


    public void makeOrder(final OrderBean bean, String requestUrl, final OrderListener listener) {
        // A second call while an order is pending only shows a toast, and its listener is never
        // called.
        if (isOrdering) {
            ViewUtils.showToast(mContext, "支付未完成，请稍后再试.");
            return;
        }

        isOrdering = true;
        orderBean = bean;
        this.listener = listener;
        requestManager.orderRequest(bean, requestUrl, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                handleOrderResponse(response);
            }

            @Override
            public void onRequestError(String msg) {
                isOrdering = false;
                BaseBelvaZoCore.sendLog("下单请求失败：msg:" + msg);
                listener.onFailure(PAY_CODE_CLOSE, msg);
            }
        });
    }

    private void handleOrderResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            int state = object.getInt("state");
            // Only state 1 counts as success. Any other value takes the failure branch with the
            // server's msg, or with an empty string if msg is absent.
            if (state == 1) { //成功
                orderData = object.getString("data");
                a_2.d().g(new MOrderEvent(orderData));
                // handleOrderData throws JSONException when moid is missing, and the catch below
                // then reports onFailure.
                handleOrderData();
            } else {
                isOrdering = false;
                BaseBelvaZoCore.sendLog("支付请求失败");
                String msg = object.optString("msg");
                listener.onFailure(PAY_CODE_CLOSE, msg);
                MultiSDKUtils.showTips(mContext, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            BuglessAction.reportCatchException(e, response, 4);
            isOrdering = false;
            BaseBelvaZoCore.sendLog("支付发生异常：" + e.getMessage());
            listener.onFailure(PAY_CODE_CLOSE, "支付异常");
        }
    }

    private void handleOrderData() throws JSONException {
        JSONObject object = new JSONObject(orderData);
        String orderId = object.getString("moid");
        // Maps the game's order id to the server's moid in storage; doid "g-1" with moid "m-9"
        // stores "m-9" under "g-1".
        MultiSDKUtils.setString(mContext, orderBean.getDoid(), orderId);
        handleOtherConfig(object, orderId);

        isOrdering = false;
        listener.onSuccess(payCode, orderId, orderData);
    }

    /**
     * 保存其他配置
     * pon: 为1时按订单号保存开关  0:未开启  1:开启
     * psapi: 支付查询url
     */
    private void handleOtherConfig(JSONObject object, String orderId) throws JSONException {
        // isNull is true for a missing key or a JSON null, so either case skips the flag. A
        // non-numeric pon makes getInt throw and fails the order.
        if (!object.isNull("pon") && object.getInt("pon") == 1) {
            MultiSDKUtils.setBoolean(mContext, orderId, true);
        }
        if (!object.isNull("psapi")) {
            String psapi = object.getString("psapi");
            MultiSDKUtils.setPayQueryUrl(mContext, psapi);
        }
    }

    public interface OrderListener {
        void onSuccess(int payCode, String orderId, String orderData);

        void onFailure(int payCode, String msg);
    }
}
