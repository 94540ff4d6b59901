package com.ralrotia.order.presenter;

import com.belvazo.common.mod.order.Order;

/**
 * Pays one order: Alipay, WeChat H5 and its check, and the result report.
 */
public interface IBasePayPresenter {

    void setOrder(Order order);

    void initData();

    void toAlipay(String orderInfo, boolean isNative);

    void toWxPay(String url);

    void setWxOrderId(String wxOrderId);

    void checkWxPay();

    void reportPay(boolean success);

    void detachView();
}
