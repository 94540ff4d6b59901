/*
 * Pairs the game's OrderBean with the order id the server gave it. Every getter but getMoid reads
 * from the bean on each call rather than copying the values here.
 */
package com.belvazo.common.mod.order;

import com.belvazo.msdk.api.order.OrderBean;

/**
 * The order the game asked for, with the order id (moid) the server gave it.
 */
public class Order {

    private final OrderBean bean;
    /**
     * The only value not taken from the bean.
     */
    private final String moid;

    public Order(OrderBean bean, String moid) {
        this.bean = bean;
        this.moid = moid;
    }

    public String getMoid() {
        return moid;
    }

    public String getDoid() {
        return bean.getDoid();
    }

    public String getDpt() {
        return bean.getDpt();
    }

    public String getDcn() {
        return bean.getDcn();
    }

    public String getDsid() {
        return bean.getDsid();
    }

    public String getDext() {
        return bean.getDext();
    }

    public String getDrname() {
        return bean.getDrname();
    }

    public String getDrid() {
        return bean.getDrid();
    }

    public int getDrlevel() {
        return bean.getDrlevel();
    }

    /**
     * The amount in yuan.
     */
    public float getMoney() {
        // The bean's float is returned unchanged; no rounding or unit conversion happens here.
        return bean.getDmoney();
    }

    public int getDradio() {
        return bean.getDradio();
    }
}
