/*
 * Tests the HuanJuYouSdkImpl channel adapter through QYSdkManager, the way the game calls it.
 * setUp starts the server, sets QyRoutes.loginMode to 2, clears earlier SDK state and initializes
 * with the adapter's class name; tearDown puts mode 1 back. The adapter's effects are read from
 * the roles and lifecycle lists of SdkManager.defaultSDK(), which record what reached the channel
 * side, and from the game's callback list.
 */
package com.calrovel.game.sdk.platform.huanjuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrovel.game.sdk.QYPayTest;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYPayData;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SdkManager;
import com.example.game.Driver;
import com.example.game.QYGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.QyRoutes;
import standin.StandInServer;

/** The HuanJuYou channel adapter named in the channel config, driven through QYSdkManager as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class HuanJuYouSdkImplTest {

    private ActivityController<QYGameActivity> controller;
    private QYGameActivity game;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        QyRoutes.loginMode = 2;
        // onDestroy(null) and resetQySingletons clear whatever an earlier test left in the static
        // SDK objects before a new game activity is built.
        QYSdkManager.defaultSDK().onDestroy(null);
        Driver.resetQySingletons();
        QYGameActivity.callbacks.clear();
        controller = Robolectric.buildActivity(QYGameActivity.class).setup();
        game = controller.get();
        Driver.initWithChannel(game, HuanJuYouSdkImpl.class.getName());
        // Init must report 101 before any test runs. The list is then cleared so each test sees
        // only its own callbacks.
        assertTrue(QYGameActivity.callbacks.toString(), QYGameActivity.callbacks.contains("101 游戏SDK初始化成功"));
        QYGameActivity.callbacks.clear();
    }

    @After
    public void tearDown() {
        // loginMode is static, so putting 1 back keeps later test classes on that mode.
        QyRoutes.loginMode = 1;
        QYSdkManager.defaultSDK().onDestroy(game);
        Driver.resetQySingletons();
    }

    private void press(String text) {
        Driver.click(Driver.byText(game.getWindow().getDecorView(), text));
    }

    /**
     * Clears first so that index 0 is the response to this press. It waits up to 8 s because the
     * login finishes after the click returns, then clears again so callers start from an empty
     * list.
     */
    private void login() {
        QYGameActivity.callbacks.clear();
        press("Login");
        Driver.await(() -> !QYGameActivity.callbacks.isEmpty(), 8000);
        assertTrue(QYGameActivity.callbacks.toString(), QYGameActivity.callbacks.get(0).startsWith("210 {"));
        QYGameActivity.callbacks.clear();
    }

    @Test
    public void initWaitsForTheChannelThenLoginVerifiesItsToken() {
        assertTrue(QYSdkManager.defaultSDK().getPlatformSdk() instanceof HuanJuYouSdkImpl);
        login();
    }

    @Test
    public void unpaidChannelPaymentIsRecordedWithThePayWayAndReports222() throws Exception {
        login();
        QYPayData order = new QYPayData();
        order.setBoRanOrderNum("cp-hjy-1");
        // The order has money 6 and product "60 gems" and is not paid, so the game hears 222 支付失败
        // (payment failed) and nothing else.
        order.setMoney(6);
        order.setProductName("60 gems");
        QYSdkManager.defaultSDK().pay(game, order, QYPayTest.HEARD);
        Driver.await(() -> !QYGameActivity.callbacks.isEmpty(), 8000);
        assertEquals("[222 支付失败]", QYGameActivity.callbacks.toString());
        // The server's newest order carries the game's order number, the adapter's pay way and an
        // unpaid status.
        Map<String, String> recorded = QyRoutes.orders.get(QyRoutes.orders.size() - 1);
        assertEquals("cp-hjy-1 huanjuyoufaxing2_sdk unpaid", recorded.get("orderNum") + " " + recorded.get("payWay") + " " + recorded.get("status"));
    }

    @Test
    public void rolesOfTypes6And7AreNotSentToTheChannel() throws Exception {
        login();
        // Counts the roles already recorded, so only entries added by this test are checked.
        int before = SdkManager.defaultSDK().roles.size();
        // Types 6 and 7 never reach the channel. Only type 2 adds an entry, r2.
        for (int type : new int[]{6, 7, 2}) {
            QYGameRoleInfo role = new QYGameRoleInfo();
            role.setRoleId("r" + type);
            role.setUploadType(type);
            // This callback is not checked; only the channel's role list is.
            QYSdkManager.defaultSDK().reportGameRole(game, role, new SDKCallBackListener() {
                @Override
                public void callBack(int code, String msg) {
                }
            });
        }
        Driver.idle();
        assertEquals(before + 1, SdkManager.defaultSDK().roles.size());
        assertEquals("r2", SdkManager.defaultSDK().roles.get(before).getRoleId());
    }

    @Test
    public void channelLogoutAndSwitchReachTheGame() {
        login();
        // The adapter's logout control, labelled 注销登录, reports 215. A fresh login is needed before
        // switching account reports 216.
        Driver.click(Driver.byText(game.getWindow().getDecorView(), "注销登录"));
        assertEquals("[215 注销成功]", QYGameActivity.callbacks.toString());
        login();
        Driver.click(Driver.byText(game.getWindow().getDecorView(), "切换账号"));
        assertEquals("[216 切换账号]", QYGameActivity.callbacks.toString());
    }

    @Test
    public void exitAsksInTheAdaptersDialogAndFinishes() {
        press("Exit");
        // Exit opens the adapter's own dialog, and its confirm button 确定 finishes the game.
        Driver.click(Driver.byText(Driver.top(game), "确定"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void lifecycleIsRelayedToTheChannel() {
        int before = SdkManager.defaultSDK().lifecycle.size();
        // Only the entries added by this pause and resume are compared, in call order.
        controller.pause().resume();
        assertEquals("[onPause, onResume]", SdkManager.defaultSDK().lifecycle.subList(before, SdkManager.defaultSDK().lifecycle.size()).toString());
    }
}
