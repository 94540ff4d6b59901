package com.ralrotia.order.view;

import com.ralrotia.order.bean.PayWay;
import com.ralrotia.order.bean.Wallet;

/**
 * The native cashier: amount, coupon, pay ways and wallet.
 */
public interface INativePayView extends IBasePayView {

    void setMoney(String money);

    void showCoupon(String text);

    void setCutPrice(String price);

    void showCutPrice(boolean isCutPrice);

    void showPayWay(PayWay payWay);

    void showWallet(Wallet wallet);

    void setWxPay(boolean isWX);
}
