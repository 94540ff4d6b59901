/*
 * Robolectric tests of the QY floating button, its menu and its platform-adapter mode. The
 * `window` helper finds views added through the activity's window manager, and `touch` sends raw
 * touch events to them and idles. Tests show the float on a logged-in game, drag it, open the menu
 * and one of its pages, then check when the button is removed: hide, pause and logout. With
 * `floatingMode` 2 the SDK draws nothing and forwards show and hide to the platform adapter, which
 * the last test swaps for a recording proxy.
 */
package com.calrovel.game.sdk;

import static com.calrovel.game.sdk.QYPayTest.last;
import static com.calrovel.game.sdk.QYPayTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.calrovel.game.sdk.platform.QYIPlatformSdk;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.widget.floating.FloatingView;
import com.example.game.Driver;
import com.example.game.QYGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.QyRoutes;

@RunWith(RobolectricTestRunner.class)
public class QYFloatingTest {

    @Before
    public void setUp() throws Exception {
        QYInitTest.reset();
    }

    /** The window of the game activity that holds a view with this id, or the floating button (null id). */
    static View window(Activity game, String idName) {
        // Searches the views in Robolectric's window manager, so only windows added to this
        // activity's window service are found.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (idName == null ? view instanceof FloatingView : Driver.byId(view, idName) != null) {
                return view;
            }
        }
        return null;
    }

    static void touch(View view, int action, float x, float y) {
        // The down and event times are 0 and there is no meta state; only action and position
        // matter to the button.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        Driver.idle();
    }

    @Test
    public void floatDragsToEdgeTapShowsMenuWithDotsAndItemOpensItsPage() throws Exception {
        QYGameActivity game = QYPayTest.loggedIn();
        press(game, "Show float");
        View button = window(game, null);
        int startX = FloatingView.getPosX();
        touch(button, MotionEvent.ACTION_DOWN, 10, 300);
        touch(button, MotionEvent.ACTION_MOVE, 200, 320);
        touch(button, MotionEvent.ACTION_UP, 200, 320);
        // The drag moves 190 px right from x 10 to 200, and release snaps to the nearer edge: with
        // width 480 and startX 0, 190 < 240 so PosX is 0; otherwise the button's right edge
        // touches the screen edge.
        int width = game.getResources().getDisplayMetrics().widthPixels;
        assertEquals(startX + 190 < width / 2 ? 0 : width - button.getWidth(), (int) FloatingView.getPosX());

        // A down and an up at the same point with no move count as a tap, which opens the menu.
        touch(button, MotionEvent.ACTION_DOWN, 10, 300);
        touch(button, MotionEvent.ACTION_UP, 10, 300);
        View menu = window(game, "ll_itemContainer");
        View center = menu.findViewWithTag("用户中心");
        View dot = Driver.byId(center, "ll_viewNewMsgTips");
        // The user centre item shows the new-message dot while the customer-service item does not,
        // and opening the item clears it.
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(View.GONE, Driver.byId(menu.findViewWithTag("客服"), "ll_viewNewMsgTips").getVisibility());

        Driver.click(Driver.byId(center, "ll_itemContainer"));
        assertEquals(View.GONE, dot.getVisibility());
        Activity page = Driver.startNext(game);
        WebView web = QYPayTest.content(page);
        assertEquals(QyRoutes.HOST + "/page/float/center", shadowOf(web).getLastLoadedUrl());
        // The page's changeAccount bridge call logs out, giving 215 and clearing the login cookie.
        Driver.bridge(web, "changeAccount");
        assertEquals("215 注销", last());
        assertFalse(UserCookies.getInstance(game).isLogin());
    }

    @Test
    public void hideFloatOnPauseAndLogoutHideTheButtonAndResumeShowsIt() {
        QYGameActivity game = QYPayTest.loggedIn();
        press(game, "Show float");
        assertNotNull(window(game, null));
        press(game, "Hide float");
        assertNull(window(game, null));
        press(game, "Show float");
        // The activity's Instrumentation is read by reflection so pause and resume go through its
        // lifecycle calls.
        Instrumentation instrumentation = ReflectionHelpers.getField(game, "mInstrumentation");
        instrumentation.callActivityOnPause(game);
        assertNull(window(game, null));
        instrumentation.callActivityOnResume(game);
        // The button is re-added on a posted task, so the looper must idle before it can be seen.
        Driver.idle();
        assertNotNull(window(game, null));
        press(game, "Logout");
        assertNull(window(game, null));
        assertEquals("215 注销", last());
    }

    @Test
    public void floatingMode2CallsTheAdaptersFloatView() throws Exception {
        QyRoutes.floatingMode = 2;
        QYGameActivity game = QYPayTest.loggedIn();
        press(game, "Show float");
        // In mode 2 the SDK draws no button of its own, even before an adapter is set.
        assertNull(window(game, null));

        final List<String> calls = new ArrayList<>();
        Object adapter = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{QYIPlatformSdk.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Boolean methods get FALSE because a null returned for a primitive return
                    // type would throw when unboxed; other calls get null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        // The adapter is replaced through the private `mPlatformSdk` field of the singleton, so
        // the proxy must be set after login and before the presses.
        Field field = QYSdkManager.class.getDeclaredField("mPlatformSdk");
        field.setAccessible(true);
        field.set(QYSdkManager.defaultSDK(), adapter);
        press(game, "Show float");
        press(game, "Hide float");
        assertEquals("[showFloatView, closeFloatView]", calls.toString());
        assertNull(window(game, null));
    }
}
