package com.calrovel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.calrovel.game.sdk.util.UserCookies;
import com.example.game.Driver;
import com.example.game.QYGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QYAccountTest {

    /**
     * The same list object that `reset()` clears, so indexes count from the start of each test.
     */
    private static final List<String> heard = QYGameActivity.callbacks;

    @Before
    public void setUp() throws Exception {
        QYInitTest.reset();
    }

    /**
     * The wait's result is not checked; if the callback never arrives, the indexed assertion that
     * follows fails instead.
     */
    private static void press(QYGameActivity game, String button, int heardAfter) {
        Driver.click(Driver.byText(game.getWindow().getDecorView(), button));
        Driver.await(() -> heard.size() >= heardAfter, 5000);
    }

    @Test
    public void logoutGives215AndClearsCookies() {
        QYGameActivity game = QYPayTest.loggedIn();
        press(game, "Logout", 3);
        // Index 2 follows the init and login callbacks that `loggedIn()` already produced.
        assertEquals("215 注销", heard.get(2));
        assertFalse(UserCookies.getInstance(game).isLogin());
        assertEquals("", UserCookies.getInstance(game).getAccount());
    }

    @Test
    public void reportGameRoleIsRefusedWithoutLoginThenGives231() throws Exception {
        QYGameActivity game = QYInitTest.initialized();
        press(game, "Report role", 2);
        assertEquals("232 登录已失效，请重新登录", heard.get(1));
        QYLoginTest.oneKeyLogin(game);
        press(game, "Report role", 4);
        assertEquals("231 玩家角色录入成功", heard.get(3));

        // Binds a free port and closes it before pressing, so the proxy then points at a port with
        // nothing listening and the request fails to connect.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            press(game, "Report role", 5); // the server can't be reached
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("232 上传角色信息失败", heard.get(4));
    }

    @Test
    public void reportAdultByBirthdayAndAgeGroupIsWhatCheckAgeAnswers() throws Exception {
        QYGameActivity game = QYPayTest.loggedIn();
        // A birthday on 1 January ten years before the current year; the report of it is read back
        // as age type 2.
        QYGameActivity.birthday = (Calendar.getInstance().get(Calendar.YEAR) - 10) + "-01-01";
        press(game, "Report adult", 3);
        press(game, "Check age", 4);
        // Reports age group 4 directly rather than a birthday, and the next "Check age" must
        // answer type 4.
        QYSdkManager.defaultSDK().reportAdult(game, 4, QYPayTest.HEARD);
        Driver.await(() -> heard.size() >= 5, 5000);
        press(game, "Check age", 6);
        // The four entries are report, check, report, check, in that order.
        assertEquals("[250 年龄上报成功!--上报成功, age type 2, 250 年龄上报成功!--上报成功, age type 4]",
                heard.subList(2, 6).toString());
    }

    @Test
    public void realNamePopupGives251ForARefusedIdentityThen250() {
        QYGameActivity game = QYPayTest.loggedIn();
        press(game, "Real name", 2);
        Dialog popup = Driver.dialog();
        assertNotNull(Driver.byId(Driver.top(game), "edit_realName"));
        QYLoginTest.type(game, "edit_realName", "张三");
        QYLoginTest.type(game, "edit_certificationNumber", "110101199003071234");
        Driver.click(Driver.byId(Driver.top(game), "btn_confirm"));
        Driver.await(() -> heard.size() >= 3, 5000);
        // The refused identity gives 251 and leaves the popup open for another try.
        assertEquals("251 认证失败身份证号码不正确", heard.get(2));
        assertTrue(popup.isShowing());
        QYLoginTest.type(game, "edit_certificationNumber", "11010519491231002X");
        Driver.click(Driver.byId(Driver.top(game), "btn_confirm"));
        Driver.await(() -> heard.size() >= 4, 5000);
        assertEquals("250 认证成功", heard.get(3));
        assertFalse(popup.isShowing());

        // A second activity opening the popup must get a new dialog, so the popup is not shared
        // between activities.
        QYGameActivity next = Robolectric.buildActivity(QYGameActivity.class).setup().get();
        Driver.click(Driver.byText(next.getWindow().getDecorView(), "Real name"));
        assertNotSame(popup, Driver.dialog()); // a popup of its own, not the first activity's
        assertNotNull(Driver.byId(Driver.top(next), "edit_realName"));
    }

    @Test
    public void exitWithoutAdapterGives243AndFalseOtherKeysFalse() {
        QYGameActivity game = Robolectric.buildActivity(QYGameActivity.class).setup().get();
        press(game, "Exit", 2);
        // With no channel adapter, exit reports 243 and then the SDK says it did not handle the
        // key.
        assertEquals("[243 null, exit handled by the SDK: false]", heard.toString());
        // Any key other than back returns false and adds no callback, as the size check confirms.
        assertFalse(QYSdkManager.defaultSDK().exitGame(game, KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP), null));
        assertEquals(2, heard.size());
    }
}
