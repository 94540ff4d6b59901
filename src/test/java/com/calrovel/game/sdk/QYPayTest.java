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
import android.webkit.WebView;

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

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import standin.QyRoutes;

@RunWith(RobolectricTestRunner.class)
public class QYPayTest {

    @Before
    public void setUp() throws Exception {
        QYInitTest.reset();
        QyRoutes.bulletin = false;
        QyRoutes.newSdkVersion = false;
        QyRoutes.floatingMode = 1;
    }

    /** Records what the game hears, as QYGameActivity's own listener does. */
    static final SDKCallBackListener HEARD = (code, msg) -> QYGameActivity.callbacks.add(code + " " + msg);

    /** Init, then Login: one-key register, enter the game, skip the bind-phone prompt; the game has heard 210. */
    static QYGameActivity loggedIn() {
        QYGameActivity game = QYInitTest.initialized();
        press(game, "Login");
        Activity login = Driver.startNext(game);
        Driver.click(Driver.find(login, "br_oneKeyRegister"));
        Driver.click(Driver.find(login, "iv_closeRegisterResult"));
        Driver.click(Driver.find(login, "btn_cancel"));
        assertTrue(last().startsWith("210 "));
        return game;
    }

    static void press(Activity game, String button) {
        Driver.click(Driver.byText(game.getWindow().getDecorView(), button));
    }

    static String last() {
        List<String> heard = QYGameActivity.callbacks;
        return heard.isEmpty() ? "" : heard.get(heard.size() - 1);
    }

    static <T> T content(Activity activity) {
        return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Calls the page's bridge object the way the page's script does, then runs what it posted. */
    static void js(WebView web, String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("appAndroidJS");
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
        Driver.idle();
    }

    /** The GET the WebView makes for the page it loads. */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void payLoadsSignedPageThatRecordsOrderAndPaySuccessGives223() throws Exception {
        QYGameActivity game = loggedIn();
        press(game, "Pay");
        Activity pay = Driver.startNext(game);
        PayWebView web = content(pay);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(LoginDataContainer.getInstance().getPayWebViewUrl() + "?"));
        String page = get(url);
        Map<String, String> order = QyRoutes.orders.get(QyRoutes.orders.size() - 1);
        assertTrue(page, page.contains(order.get("orderNum")));
        assertEquals("6.0 60钻石 r100 unpaid", order.get("orderMoney") + " " + order.get("product") + " "
                + order.get("roleId") + " " + order.get("status"));

        js(web, "paySuccess", order.get("orderNum"));
        assertEquals("223 " + order.get("orderNum"), last());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void pageBridgeAliPayStaysUnpaidBindIdentifyOpensDialogCancelGives221() throws Exception {
        QYGameActivity game = loggedIn();
        press(game, "Pay");
        Activity pay = Driver.startNext(game);
        PayWebView web = content(pay);
        get(shadowOf(web).getLastLoadedUrl());
        String orderNum = QyRoutes.orders.get(QyRoutes.orders.size() - 1).get("orderNum");

        js(web, "androidAliPay", "1", "1", orderNum);
        assertTrue(last().startsWith("210 "));
        assertFalse(pay.isFinishing());

        js(web, "bindIdentify");
        assertTrue(Driver.dialog() instanceof BindIdentifyDialog);
        Driver.dialog().dismiss();

        js(web, "payCancel");
        assertEquals("221 取消支付", last());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void zeroAmountAsksAmountBelow10000CutToTwoDecimalsAndCancelGives221() throws Exception {
        QYGameActivity game = loggedIn();
        QYPayData data = new QYPayData();
        data.setProductName("钻石");
        data.setBoRanOrderNum("g-1");
        QYSdkManager.defaultSDK().pay(game, data, HEARD);
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity enter = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();

        Driver.type(Driver.top(enter), "ll_user_enter_value", "10000");
        Driver.click(Driver.byId(Driver.top(enter), "ll_confirm_button"));
        assertTrue(Driver.dialog() != null && !enter.isFinishing());
        Driver.type(Driver.top(enter), "ll_user_enter_value", "12.345");
        Driver.click(Driver.byId(Driver.top(enter), "ll_confirm_button"));
        Intent next;
        do {
            next = shadowOf(enter).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(12.34f, next.getFloatExtra("KEY_MONEY", 0), 0f);
        assertEquals("钻石 g-1", next.getStringExtra("KEY_PRDUCTNAME") + " " + next.getStringExtra("KEY_EXTINFO"));
        assertTrue(last().startsWith("210 "));
        PayWebView web = content(Robolectric.buildActivity(SDKActivity.class, next).setup().get());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("orderMoney=12.34&"));

        Activity again = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        Driver.click(Driver.byId(Driver.top(again), "ll_cancel_button"));
        assertEquals("221 取消支付", last());
        assertTrue(again.isFinishing());
    }

    @Test
    public void payGives222BeforeInitLoginOrOfflineAndDropsRepeatWithin3s() throws Exception {
        QYGameActivity game = Robolectric.buildActivity(QYGameActivity.class).setup().get();
        press(game, "Pay");
        press(game, "Pay");
        assertEquals("[222 SDK未初始化成功]", QYGameActivity.callbacks.toString());

        game = QYInitTest.initialized();
        Thread.sleep(3000);
        press(game, "Pay");
        assertEquals("222 玩家未登录", last());

        ConnectivityManager net = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(null);
        Thread.sleep(3000);
        press(game, "Pay");
        assertEquals("222 网络不可用", last());
    }
}
