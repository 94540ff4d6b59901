package com.ralrotia.account;

import static com.ralrotia.account.AccountFlow.press;
import static com.ralrotia.account.AccountFlow.root;
import static com.ralrotia.account.AccountFlow.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.belvazo.common.dialog.BaseWebDialog;
import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.mod.account.IBackToGameLoginListener;
import com.belvazo.common.mod.account.IScreenshotListener;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.floatview.DragViewLayout;
import com.ralrotia.account.floatview.SqFloatViewManager;
import com.ralrotia.account.floatview.SyFloatItemView;
import com.ralrotia.account.view.ui.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.AccountRoutes;

/** The float ball and its menus over the game after a login. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    /**
     * The base URL under which the login response places the float pages. Tests then check each
     * opened URL by its path under /float/.
     */
    private static final String PAGES = AccountRoutes.HOST + "/float/";

    private DemoActivity game;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh SDK with the demo game's init already answered.
        game = AccountFlow.started();
    }

    @After
    public void tearDown() throws Exception {
        // loginExtra is static on AccountRoutes, so it is cleared here or the next test's login
        // would carry these fields.
        AccountRoutes.loginExtra.clear();
        AccountFlow.reset();
    }

    private View decor() {
        return game.getWindow().getDecorView();
    }

    private SyFloatItemView item(String id) {
        return Driver.byId(decor(), id);
    }

    /** A registered user signed in through the login button, with the float fields the server gives. */
    private void signIn(Object... extra) {
        // The varargs are read as key/value pairs. An odd count would fail on extra[i + 1].
        for (int i = 0; i < extra.length; i += 2) {
            AccountRoutes.loginExtra.put((String) extra[i], extra[i + 1]);
        }
        AccountFlow.registered(game, "secret123");
        press(game, "loginBtn");
        // Gives the auto-login dialog time to sign in on its own. result() then expects exactly
        // one result after init.
        Driver.idleFor(2000);
        assertTrue(AccountFlow.result().startsWith("onSuccess"));
    }

    private static void openedPage(String path) {
        // Checks the dialog that opened loaded a URL containing the path, then dismisses it so the
        // next menu click starts with no dialog on top.
        WebView page = Driver.byId(root(shown(BaseWebDialog.class)), "webView");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains(path));
        shown(BaseWebDialog.class).dismiss();
    }

    @Test
    public void menuEntriesFromTheLoginOpenTheirPagesScreenshotAndSwitchAccount() {
        // The screenshot entry needs a bitmap from the game, so a 4×4 bitmap is supplied before
        // the menu is used.
        ModHelper.getAccountMod(game).setScreenshotListener(new IScreenshotListener() {
            @Override
            public Bitmap createScreenshot() {
                return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }
        });
        // Gift and help pages are set, and burl and gurl are empty. With "ru" and "rs" nonzero and
        // "rc" zero, the assertions below expect red dots on the user and service entries only.
        signIn("uurl", PAGES + "user", "curl", PAGES + "gift", "burl", "", "gurl", "", "surl", PAGES + "help",
                "switch", "1", "ru", "100", "rc", "0", "rg", "0", "rs", "200", "rb", "0");
        // hide_btn is the ball, and clicking it opens the menu.
        Driver.click(Driver.byId(decor(), "hide_btn"));
        assertEquals(View.VISIBLE, Driver.byId(decor(), "sq_ll_customer_root_view").getVisibility());
        assertTrue(item("pop_user_layout").isVisible() && item("pop_user_layout").isRedDotVisible());
        assertTrue(item("pop_lb_layout").isVisible() && !item("pop_lb_layout").isRedDotVisible());
        // Entries whose URL came back empty are not shown.
        assertFalse(item("pop_bbs_layout").isVisible() || item("pop_gl_layout").isVisible());
        assertTrue(item("pop_service_layout").isRedDotVisible());
        assertTrue(item("pop_change_layout").isVisible() && item("pop_screenshot_layout").isVisible());

        // Each click opens that entry's page from the login fields, and openedPage closes it
        // again.
        Driver.click(item("pop_user_layout"));
        openedPage("/float/user");
        Driver.click(item("pop_lb_layout"));
        openedPage("/float/gift");
        Driver.click(item("pop_screenshot_layout"));
        // The toast prefix confirms that the supplied bitmap was saved.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("截图已保存"));

        Driver.click(item("pop_change_layout"));
        // Switching account removes the float ball from the decor view before the login dialog
        // appears.
        assertNull(Driver.byId(decor(), "sq_wm_layout"));
        LoginDialog login = shown(LoginDialog.class);
        // Signs in again straight from the login dialog, using the cached account's fields.
        Driver.click(Driver.byId(root(login), "toLogin"));
        assertTrue(AccountFlow.result().startsWith("onSuccess"));
        // After the user page was opened, its dot stays off across the new login. The service dot,
        // never opened, is still on.
        assertFalse("the opened entry keeps no dot", item("pop_user_layout").isRedDotVisible());
        assertTrue(item("pop_service_layout").isRedDotVisible());
    }

    /** The customer-service menu replaces the common one when the login gives its configs. */
    @Test
    public void customerMenuOpensTheAccountPageTheServiceWithTheTokenAndRevokes() {
        // Each map is one customer menu entry: an internal name, the label shown, and a page URL.
        // The revoke entry has no URL.
        Map<String, String> repair = new LinkedHashMap<>();
        repair.put("name", "repair");
        repair.put("desc", "账号中心");
        repair.put("url", PAGES + "account");
        Map<String, String> phone = new LinkedHashMap<>();
        phone.put("name", "phone");
        phone.put("desc", "联系客服");
        phone.put("url", PAGES + "kf");
        Map<String, String> revoked = new LinkedHashMap<>();
        revoked.put("name", "revoked");
        revoked.put("desc", "注销");
        // Giving "customer" makes the menu list these three entries in place of the common ones.
        signIn("customer", List.of(repair, phone, revoked));
        final boolean[] back = {false};
        ModHelper.getAccountMod(game).setBackToGameLoginListener(new IBackToGameLoginListener() {
            @Override
            public void onBackToGameLogin(Map<String, String> data) {
                back[0] = true;
            }
        });
        // The common user entry is absent from the decor view, so the customer menu has replaced
        // it.
        assertNull(Driver.byId(decor(), "pop_user_layout"));
        Driver.click(Driver.byId(decor(), "hide_btn"));
        Driver.click(Driver.byText(decor(), "账号中心"));
        openedPage("/float/account");
        // The token is read after login, because the service page is expected to get it as a query
        // parameter.
        String token = ModHelper.getAccountMod(game).getToken();
        Driver.click(Driver.byText(decor(), "联系客服"));
        openedPage("/float/kf?token=" + token);
        Driver.click(Driver.byText(decor(), "注销"));
        assertTrue(back[0]);
        // Revoking logs the game out: the back-to-login listener fires, the ball is removed and
        // the token becomes empty.
        assertNull(Driver.byId(decor(), "sq_wm_layout"));
        assertEquals("", ModHelper.getAccountMod(game).getToken());
    }

    /** Before a login an entry only says to log in; the ball snaps to the nearer edge and half-tucks after 3 s. */
    @Test
    public void beforeLoginAnEntryShowsTheLoginTipAndTheBallSnapsAndTucks() {
        // With no login, the ball is shown directly. Idling 100 ms lets it lay out before it is
        // clicked.
        SqFloatViewManager.getInstance().showFloatView(game);
        Driver.idleFor(100);
        Driver.click(Driver.byId(decor(), "hide_btn"));
        Driver.click(item("pop_change_layout"));
        // Before a login, a menu entry only toasts the login tip.
        assertEquals(game.getString(com.ralrotia.R.string.fg_login_tip), ShadowToast.getTextOfLatestToast());
        // Clicking the ball again closes the menu before the ball is dragged.
        Driver.click(Driver.byId(decor(), "hide_btn"));

        DragViewLayout ball = Driver.byId(decor(), "sq_wm_layout");
        // width and screen are read once here, and all the expected margins below are derived from
        // them.
        int width = ball.getWidth();
        int screen = game.getResources().getDisplayMetrics().widthPixels;
        Driver.idleFor(3100);
        // After just over 3 s idle, the ball tucks half off the left edge. For example, a width of
        // 100 gives a leftMargin of -50.
        assertEquals(-width / 2, ((RelativeLayout.LayoutParams) ball.getLayoutParams()).leftMargin);

        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // The drag ends at three quarters of the screen width, which is nearer the right edge, so
        // the ball snaps right.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, screen * 3 / 4, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, screen * 3 / 4, 100, 0));
        Driver.idleFor(300);
        assertFalse(ball.isLeft());
        // The ball sits flush on the right: with a screen of 480 and a width of 100, the
        // leftMargin is 380.
        assertEquals(screen - width, ((RelativeLayout.LayoutParams) ball.getLayoutParams()).leftMargin);
        Driver.idleFor(3100);
        // After another 3.1 s it tucks half off the right edge: 480 - 50 = 430.
        assertEquals(screen - width / 2, ((RelativeLayout.LayoutParams) ball.getLayoutParams()).leftMargin);

        // A slow drag, each move under the touch slop, still counts as a drag: the ball snaps and tucks on the left.
        t = SystemClock.uptimeMillis();
        // Presses near the ball's visible part, a quarter of its width in from the screen edge.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen - width / 4, 100, 0));
        // Moves 5 px at a time to x = 0. The moves add up to a drag across the screen even though
        // each step is small.
        for (int x = screen - width / 4; x > 0; x -= 5) {
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, 100, 0));
        // 3400 ms covers the snap to the left plus the 3-second tuck.
        Driver.idleFor(3400);
        assertTrue(ball.isLeft());
        assertEquals(-width / 2, ((RelativeLayout.LayoutParams) ball.getLayoutParams()).leftMargin);
    }
}
