/*
 * Checks order creation through BelvaZoManager.pay. A second pay while the first is pending is
 * refused with a toast, and the first order's answer sets the pay URL and cut code in OrderData. A
 * pay of 0 is refused, and the game hears failure -1.
 */
package com.ralrotia.order;

import static org.junit.Assert.assertEquals;

import com.example.game.DemoActivity;
import com.ralrotia.order.view.NativePayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.OrderRoutes;

@RunWith(RobolectricTestRunner.class)
public class OrderCreateTest {

    @Test
    public void orderIsMadeOnceAtATimeAndItsAnswerConfiguresThePay() throws Exception {
        DemoActivity game = PayDriver.signedIn();
        OrderRoutes.appPay = 1;
        PayDriver.pay(game, 6f);
        // Made at once, before the first order has finished, so only the toast answers it.
        PayDriver.pay(game, 6f);
        assertEquals("支付未完成，请稍后再试.", ShadowToast.getTextOfLatestToast());
        PayDriver.shown(NativePayDialog.class);
        assertEquals(OrderRoutes.HOST + "/h5/pay", OrderData.getInstance(game).getNewPayUrl());
        assertEquals("0", OrderData.getInstance(game).getPayCutCode());
    }

    @Test
    public void refusedOrderReachesTheGameAsOnFailture() throws Exception {
        DemoActivity game = PayDriver.signedIn();
        PayDriver.pay(game, 0f);
        assertEquals("onFailture -1 订单金额错误", PayDriver.onlyResult());
    }
}
