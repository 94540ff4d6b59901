package com.belvazo.common.mod.order;

import android.app.Activity;

import com.belvazo.common.mod.IMod;

/**
 * The order module: pays an order the server has made, in the native cashier or the web pay page.
 */
public interface IOrderMod extends IMod {

    void pay(Activity activity, Order order, IPayListener listener);
}
