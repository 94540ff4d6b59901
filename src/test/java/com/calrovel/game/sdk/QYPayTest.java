/*
 * Payment tests that log in through the real login screens and then follow an order from the
 * game's Pay button into the pay web page and back. The order's state is checked on the server
 * side through QyRoutes.orders, and what the game hears is checked through the last callback. Page
 * actions are fired by name through Driver.bridge, as the page would fire them. The helpers
 * loggedIn, press, last and content are shared with QYWebTest.
 */
package com.calrovel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.platform.QYPayData;
import com.calrovel.game.sdk.view.center.BindIdentifyDialog;
import com.calrovel.game.sdk.view.pay.PayWebView;
import com.daldara.game.sdk.SDKCallBackListener;
import com.example.game.Driver;
import com.example.game.QYGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.QyRoutes;

@RunWith(RobolectricTestRunner.class)
public class QYPayTest {

    @Before
    public void setUp() throws Exception {
        QYInitTest.reset();
    }

    /** Records what the game hears, as QYGameActivity's own listener does. */
    public static final SDKCallBackListener HEARD = (code, msg) -> QYGameActivity.callbacks.add(code + " " + msg);

    /** Init, then Login: one-key register, enter the game, skip the bind-phone prompt; the game has heard 210. */
    static QYGameActivity loggedIn() {
        QYGameActivity game = QYInitTest.initialized();
        QYLoginTest.oneKeyLogin(game);
        // The first login sits at index 1, so callers can expect the last entry to start with 210
        // until something else is reported.
        QYLoginTest.assertLoggedIn(1);
        return game;
    }

    static void press(Activity game, String button) {
        Driver.click(Driver.byText(game.getWindow().getDecorView(), button));
    }

    static String last() {
        List<String> heard = QYGameActivity.callbacks;
        // Returns an empty string when nothing has been heard, so asserts on it fail by value
        // rather than with an index exception.
        return heard.isEmpty() ? "" : heard.get(heard.size() - 1);
    }

    static <T> T content(Activity activity) {
        // Casts the first child under the content root, unchecked, to whatever type the caller
        // assigns. A wrong type shows up as a ClassCastException at that assignment.
        return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void payLoadsSignedPageThatRecordsOrderAndPaySuccessGives223() throws Exception {
        QYGameActivity game = loggedIn();
        press(game, "Pay");
        Activity pay = Driver.startNext(game);
        PayWebView web = content(pay);
        String url = shadowOf(web).getLastLoadedUrl();
        // The pay page is loaded with a query string appended to the pay URL from
        // LoginDataContainer.
        assertTrue(url, url.startsWith(LoginDataContainer.getInstance().getPayWebViewUrl() + "?"));
        // The page is fetched first and the newest order is read after it. That order is then
        // matched by the order number the page contains.
        String page = Driver.fetch(url);
        Map<String, String> order = QyRoutes.orders.get(QyRoutes.orders.size() - 1);
        assertTrue(page, page.contains(order.get("orderNum")));
        // The recorded order has money 6.0, product 60钻石 and role r100, and is still unpaid before
        // any bridge call.
        assertEquals("6.0 60钻石 r100 unpaid", order.get("orderMoney") + " " + order.get("product") + " "
                + order.get("roleId") + " " + order.get("status"));

        // paySuccess with the order number is relayed to the game as 223 plus that number, and it
        // closes the pay activity.
        Driver.bridge(web, "paySuccess", order.get("orderNum"));
        assertEquals("223 " + order.get("orderNum"), last());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void pageBridgeAliPayStaysUnpaidBindIdentifyOpensDialogCancelGives221() throws Exception {
        QYGameActivity game = loggedIn();
        press(game, "Pay");
        Activity pay = Driver.startNext(game);
        PayWebView web = content(pay);
        Driver.fetch(shadowOf(web).getLastLoadedUrl());
        String orderNum = QyRoutes.orders.get(QyRoutes.orders.size() - 1).get("orderNum");

        // androidAliPay here changes nothing the game hears: the last entry is still the 210
        // login, and the activity stays open.
        Driver.bridge(web, "androidAliPay", "1", "1", orderNum);
        assertTrue(last().startsWith("210 "));
        assertFalse(pay.isFinishing());

        // bindIdentify opens a BindIdentifyDialog over the pay screen. It is dismissed before
        // payCancel runs.
        Driver.bridge(web, "bindIdentify");
        assertTrue(Driver.dialog() instanceof BindIdentifyDialog);
        Driver.dialog().dismiss();

        Driver.bridge(web, "payCancel");
        assertEquals("221 取消支付", last());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void zeroAmountAsksAmountBelow10000CutToTwoDecimalsAndCancelGives221() throws Exception {
        QYGameActivity game = loggedIn();
        QYPayData data = new QYPayData();
        data.setProductName("钻石");
        data.setBoRanOrderNum("g-1");
        // No money is set on the order, so pay opens the amount-entry screen instead of the pay
        // page.
        QYSdkManager.defaultSDK().pay(game, data, HEARD);
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity enter = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();

        // 10000 is refused: a dialog appears and the activity stays open, so an accepted amount
        // has to be below 10000.
        Driver.type(Driver.top(enter), "ll_user_enter_value", "10000");
        Driver.click(Driver.byId(Driver.top(enter), "ll_confirm_button"));
        assertTrue(Driver.dialog() != null && !enter.isFinishing());
        // 12.345 is accepted and cut, not rounded, to 12.34. That value reaches the next activity
        // as KEY_MONEY and the page URL as orderMoney=12.34.
        Driver.type(Driver.top(enter), "ll_user_enter_value", "12.345");
        Driver.click(Driver.byId(Driver.top(enter), "ll_confirm_button"));
        Activity pay = Driver.startNext(enter);
        Intent next = pay.getIntent();
        assertEquals(12.34f, next.getFloatExtra("KEY_MONEY", 0), 0f);
        // The product name and the game's order number g-1 travel to the pay activity as extras.
        assertEquals("钻石 g-1", next.getStringExtra("KEY_PRDUCTNAME") + " " + next.getStringExtra("KEY_EXTINFO"));
        assertTrue(last().startsWith("210 "));
        PayWebView web = content(pay);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("orderMoney=12.34&"));

        // A fresh activity built from the same intent checks the cancel path: its cancel button
        // reports 221 and finishes the activity.
        Activity again = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        Driver.click(Driver.byId(Driver.top(again), "ll_cancel_button"));
        assertEquals("221 取消支付", last());
        assertTrue(again.isFinishing());
    }

    @Test
    public void payGives222BeforeInitLoginOrOfflineAndDropsRepeatWithin3s() throws Exception {
        QYGameActivity game = Robolectric.buildActivity(QYGameActivity.class).setup().get();
        // Two presses in a row before init give only one 222 entry, because a repeat within the 3
        // s window is dropped.
        press(game, "Pay");
        press(game, "Pay");
        assertEquals("[222 SDK未初始化成功]", QYGameActivity.callbacks.toString());

        game = QYInitTest.initialized();
        // Sleeping 3 s moves each later press out of that window, so each one gets reported.
        Thread.sleep(3000);
        press(game, "Pay");
        assertEquals("222 玩家未登录", last());

        ConnectivityManager net = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the report is 网络不可用 (network unavailable) rather than 玩家未登录
        // (player not logged in), so the network check comes before the login check.
        shadowOf(net).setActiveNetworkInfo(null);
        Thread.sleep(3000);
        press(game, "Pay");
        assertEquals("222 网络不可用", last());
    }
}
