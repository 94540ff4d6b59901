/*
 * Tests the QuickSdkImpl adapter through QYSdkManager, the way the game calls it. The setup
 * matches the HuanJuYou test: the server is started, loginMode is set to 2, static SDK state is
 * reset and init runs with the adapter's class name. heard is the game's callback list, and
 * login(answer) presses Login, answers the channel's prompt with the given button and returns the
 * first callback. Role and lifecycle calls are read back from the User and Sdk singletons.
 */
package com.daldara.game.sdk.platform.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calrovel.game.sdk.QYPayTest;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYPayData;
import com.example.game.Driver;
import com.example.game.QYGameActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import standin.QyRoutes;
import standin.StandInServer;

/** The Quick adapter named in the channel config, driven through QYSdkManager as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class QuickSdkImplTest {

    private ActivityController<QYGameActivity> controller;
    private QYGameActivity game;
    /**
     * This is the same list object as QYGameActivity.callbacks, so clearing heard also clears what
     * the game recorded.
     */
    private final List<String> heard = QYGameActivity.callbacks;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        QyRoutes.loginMode = 2;
        QYSdkManager.defaultSDK().onDestroy(null);
        Driver.resetQySingletons();
        heard.clear();
        controller = Robolectric.buildActivity(QYGameActivity.class).setup();
        game = controller.get();
        Driver.initWithChannel(game, QuickSdkImpl.class.getName());
        assertTrue(heard.toString(), heard.contains("101 游戏SDK初始化成功"));
        assertTrue(QYSdkManager.defaultSDK().getPlatformSdk() instanceof QuickSdkImpl);
        heard.clear();
    }

    @After
    public void tearDown() {
        QyRoutes.loginMode = 1;
        // showExitDialog is static and the exit test sets it to false. Restoring true keeps later
        // tests on the channel's exit dialog.
        QuickSDK.showExitDialog = true;
        QYSdkManager.defaultSDK().onDestroy(game);
        Driver.resetQySingletons();
    }

    private void press(Activity activity, String text) {
        Driver.click(Driver.byText(Driver.top(activity), text));
    }

    /** Login, and the channel's sign-in prompt answered with the given button. */
    private String login(String answer) {
        heard.clear();
        Driver.click(Driver.byText(game.getWindow().getDecorView(), "Login"));
        // The answer is pressed in the game's top window, where the channel's sign-in prompt
        // opens.
        press(game, answer);
        Driver.await(() -> !heard.isEmpty(), 8000);
        // The first callback is returned and the list is cleared, so asserts made after login
        // start from an empty list.
        String first = heard.get(0);
        heard.clear();
        return first;
    }

    @Test
    public void cancelledLoginCanBeTriedAgainAndSignsInThroughTheServer() {
        // Cancel gives 212 and leaves login usable: the next attempt with 登录 returns 210 followed
        // by JSON.
        assertEquals("212 取消登陆", login("取消"));
        assertTrue(login("登录").startsWith("210 {"));
    }

    @Test
    public void unpaidPaymentIsRecordedWithThePayWayAndReports221() throws Exception {
        login("登录");
        QYPayData order = new QYPayData();
        order.setBoRanOrderNum("cp-qk-1");
        order.setMoney(6);
        QYSdkManager.defaultSDK().pay(game, order, QYPayTest.HEARD);
        Driver.await(() -> !heard.isEmpty(), 8000);
        // The unpaid channel payment is reported to the game as 221 支付取消 (payment cancelled). The
        // server records the game's order number with pay way quick_sdk.
        assertEquals("[221 支付取消]", heard.toString());
        Map<String, String> recorded = QyRoutes.orders.get(QyRoutes.orders.size() - 1);
        assertEquals("cp-qk-1 quick_sdk", recorded.get("orderNum") + " " + recorded.get("payWay"));
    }

    @Test
    public void roleCreatedOnType3UpdatedOn2And4() throws Exception {
        login("登录");
        int before = User.getInstance().roles.size();
        // Type 3 creates the role, types 2 and 4 update it, and type 6 is not sent, giving three
        // entries in order.
        for (int type : new int[]{3, 2, 4, 6}) {
            QYGameRoleInfo role = new QYGameRoleInfo();
            role.setRoleId("r" + type);
            role.setUploadType(type);
            QYSdkManager.defaultSDK().reportGameRole(game, role, QYPayTest.HEARD);
        }
        Driver.idle();
        List<String> roles = User.getInstance().roles;
        assertEquals("[create r3, update r2, update r4]", roles.subList(before, roles.size()).toString());
    }

    @Test
    public void logoutLetsTheNextLoginReachQuickAndSwitchReports216() {
        login("登录");
        Driver.click(Driver.byText(game.getWindow().getDecorView(), "Logout"));
        // Logout reports 215, and the next login still goes through and returns 210.
        assertEquals("[215 注销]", heard.toString());
        assertTrue(login("登录").startsWith("210 {"));
        Driver.click(Driver.byText(game.getWindow().getDecorView(), "切换账号"));
        assertEquals("[216 切換账号]", heard.toString());
    }

    @Test
    public void exitCancelledInTheChannelDialogElseTheLocalOneFinishesAll() {
        Driver.click(Driver.byText(game.getWindow().getDecorView(), "Exit"));
        press(game, "取消");
        // Cancelling the channel's exit dialog is heard as "exit handled by the SDK: true",
        // followed by 242 取消退出 (exit cancelled).
        assertEquals("[exit handled by the SDK: true, 242 取消退出]", heard.toString());
        // With the channel dialog turned off, Exit shows a local dialog instead, and its 是 (yes)
        // button finishes the game.
        QuickSDK.showExitDialog = false;
        Driver.click(Driver.byText(game.getWindow().getDecorView(), "Exit"));
        press(game, "是");
        assertTrue(game.isFinishing());
    }

    @Test
    public void lifecycleIsRelayedToSdk() {
        int before = Sdk.getInstance().lifecycle.size();
        controller.pause().resume();
        List<String> lifecycle = Sdk.getInstance().lifecycle;
        // Only the entries added after the count taken before pause and resume are compared.
        assertEquals("[onPause, onResume]", lifecycle.subList(before, lifecycle.size()).toString());
    }
}
