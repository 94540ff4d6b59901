package com.ralrotia.order.presenter;

import android.app.Activity;
import android.content.Context;

import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.mod.order.Order;
import com.belvazo.common.mvp.BasePresenter;
import com.belvazo.common.util.AppUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.ralrotia.order.OrderData;
import com.ralrotia.order.pay.Apay;
import com.ralrotia.order.view.IBasePayView;

/**
 * Pays an order through Alipay (Apay) or WeChat's H5 page, and asks the server whether a WeChat pay went
 * through. Results reach the view; reportPay needs none.
 */
public class BasePayPresenter<V extends IBasePayView> extends BasePresenter<V> implements IBasePayPresenter {

    protected Order mOrder;
    protected OrderData orderLogic;
    protected String currentPayWay;
    protected String wxOrderId;

    public BasePayPresenter(Context context, V view) {
        super(context, view);
        orderLogic = OrderData.getInstance(context);
    }

    @Override
    public void setOrder(Order order) {
        mOrder = order;
    }

    @Override
    public void toAlipay(String orderInfo, boolean isNative) {
        LogUtil.i("alipay (" + (isNative ? "native" : "web") + "): " + orderInfo);
        Apay.getInstance().pay(context instanceof Activity ? (Activity) context : null, orderInfo, new Apay.AliCallback() {
            @Override
            public void onSuccess() {
                reportPay(true);
                if (mView != null) {
                    mView.paySuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                reportPay(false);
                if (mView != null) {
                    mView.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Opens WeChat's H5 pay page; the screen asks checkWxPay when the user comes back.
     */
    @Override
    public void toWxPay(String url) {
        LogUtil.i("wechat pay page: " + url);
        AppUtils.toSdkUrl(context, url);
    }

    @Override
    public void setWxOrderId(String wxOrderId) {
        this.wxOrderId = wxOrderId;
    }

    /**
     * Asks the server whether the WeChat pay (its uuid, else the order) is paid.
     */
    @Override
    public void checkWxPay() {
        String id = wxOrderId != null && wxOrderId.length() > 0 ? wxOrderId : (mOrder == null ? "" : mOrder.getMoid());
        orderLogic.checkPay(id, ModHelper.getAccountMod(context).getToken(), new OrderData.PayCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean paid) {
                reportPay(paid);
                if (mView == null) {
                    return;
                }
                if (paid) {
                    mView.paySuccess();
                } else {
                    mView.onFailure(203, "微信支付未完成");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                reportPay(false);
                if (mView != null) {
                    mView.onFailure(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Reports the pay's outcome (order, pay way, paid or not) to the SDK's log sink.
     */
    @Override
    public void reportPay(boolean success) {
        BaseBelvaZoCore.sendLog("pay result: moid=" + (mOrder == null ? "" : mOrder.getMoid())
                + ", pway=" + currentPayWay + ", success=" + success);
    }
}
