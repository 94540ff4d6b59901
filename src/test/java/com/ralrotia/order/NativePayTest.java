/*
 * Drives the native cashier dialog for a pay of 6 by a signed-in user: coupons, wallet pay, the
 * WeChat page and leaving with back. setUp signs in through PayDriver, which clears
 * DemoActivity.results, and sets OrderRoutes.appPay to 1 before any pay. cashier waits until the
 * dialog is on top with its pay ways loaded, and each test ends with PayDriver.onlyResult. That
 * call also idles 11 seconds, so a second, late answer to the game fails the test.
 */
package com.ralrotia.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.AccountFlow;
import com.ralrotia.order.view.NativePayDialog;
import com.ralrotia.order.view.PayConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.OrderRoutes;

@RunWith(RobolectricTestRunner.class)
public class NativePayTest {

    private DemoActivity game;

    @Before
    public void setUp() throws Exception {
        game = PayDriver.signedIn();
        // appPay is static on OrderRoutes and must be set before the pay call.
        OrderRoutes.appPay = 1;
    }

    /** The cashier once its pay ways have loaded. */
    private View cashier() {
        NativePayDialog dialog = PayDriver.shown(NativePayDialog.class);
        View root = dialog.getWindow().getDecorView();
        // Both conditions, checked for up to 5 seconds: this dialog is the top one and the Alipay
        // description has text.
        assertTrue(Driver.await(() -> Driver.dialog() == dialog && Driver.<TextView>byId(root, "tv_alipay_desc").length() > 0, 5000));
        return root;
    }

    @Test
    public void cashierShowsPayWaysAndCouponsAndAlipayEndsUnpaid() {
        // Two coupons: 5 off with a floor of 6, and 9 off with a floor of 100. Only the first fits
        // a pay of 6, so the list below holds one.
        OrderRoutes.addCoupon(PayDriver.uid(game), "C5", "满6减5", 5, 6, 3);
        OrderRoutes.addCoupon(PayDriver.uid(game), "C9", "满100减9", 9, 100, 3);
        PayDriver.pay(game, 6f);
        View root = cashier();
        assertTrue(Driver.await(() -> AccountFlow.text(root, "tv_coupon").equals("满6减5"), 3000));
        // 6 minus the coupon's 5 leaves ¥1.0 to pay, with ¥5.0 shown as the cut.
        assertEquals("¥1.0", AccountFlow.text(root, "tv_pay_count"));
        assertEquals("¥5.0", AccountFlow.text(root, "tv_cut_price"));
        assertEquals(View.VISIBLE, Driver.byId(root, "rb_huabei").getVisibility());
        // The wallet option is hidden here, where no credit was given.
        assertEquals(View.GONE, Driver.byId(root, "rb_wallet").getVisibility());
        assertEquals("人工充值请联系客服\n工作时间 9:00-21:00", AccountFlow.text(root, "tv_charge_desc"));

        Driver.click(Driver.byId(root, "tv_coupon"));
        assertEquals("请选择代金券", AccountFlow.text(root, "tv_title"));
        assertEquals(1, Driver.<ListView>byId(root, "lv_coupon").getAdapter().getCount());
        // Choosing no coupon puts the full 6 back.
        Driver.click(Driver.byId(root, "rb_not_use_coupon"));
        assertEquals("¥6.0", AccountFlow.text(root, "tv_pay_count"));
        Driver.click(Driver.byId(root, "iv_back"));

        Driver.click(Driver.byId(root, "rb_alipay"));
        // Alipay here reports 6001 unpaid, and nothing else reaches the game.
        assertEquals("onFailture 6001 支付未完成", PayDriver.onlyResult());
    }

    @Test
    public void walletCoveringTheOrderPays() {
        OrderRoutes.credit(PayDriver.uid(game), 10);
        PayDriver.pay(game, 6f);
        View root = cashier();
        // With 10 credited against a pay of 6 the wallet option shows, once the balance has
        // loaded.
        assertTrue(Driver.await(() -> Driver.byId(root, "rb_wallet").getVisibility() == View.VISIBLE, 3000));
        assertEquals("余额：10元", AccountFlow.text(root, "tv_wallet"));
        Driver.click(Driver.byId(root, "rb_wallet"));
        assertEquals("onSuccess", PayDriver.onlyResult());
    }

    @Test
    public void wechatOpensItsPageAndTheCheckOnReturnFindsItUnpaid() {
        PayDriver.pay(game, 6f);
        View root = cashier();
        Driver.click(Driver.byId(root, "rb_wechat"));
        // The WeChat way opens an ACTION_VIEW page on the order host's /wx/h5 path with the
        // order's uuid.
        assertTrue(Driver.await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null, 5000));
        Intent page = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith(OrderRoutes.HOST + "/wx/h5?uuid="));
        // Focus coming back stands for the player returning from that page; the check then finds
        // the order unpaid, code 203.
        PayDriver.shown(NativePayDialog.class).onWindowFocusChanged(true);
        assertEquals("onFailture 203 微信支付未完成", PayDriver.onlyResult());
    }

    @Test
    public void backAsksToConfirmAndLeavingCancels() {
        PayDriver.pay(game, 6f);
        cashier();
        // The back key on the cashier asks for confirmation instead of closing.
        PayDriver.shown(NativePayDialog.class).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View confirm = PayDriver.shown(PayConfirmDialog.class).getWindow().getDecorView();
        assertEquals("交易尚未完成，是否继续支付？", AccountFlow.text(confirm, "tv_title"));
        // Cancel leaves the pay and reports -1 to the game.
        Driver.click(Driver.byId(confirm, "tv_cancel"));
        assertEquals("onFailture -1 取消支付", PayDriver.onlyResult());
    }
}
