package com.ralrotia.order.presenter;

import com.ralrotia.order.bean.Coupon;

import java.util.List;

/**
 * The native cashier's presenter: coupons and the chosen pay way.
 */
public interface INativePayPresenter extends IBasePayPresenter {

    List<Coupon> getCoupon();

    boolean isCouponSelected();

    void setCoupon(Coupon coupon);

    void useCoupon(boolean use);

    void toPay(String pwid);
}
