package com.ralrotia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvazo.common.dialog.BaseWebDialog;
import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.mod.account.IAccountMod;
import com.belvazo.msdk.config.ConfigManager;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.controller.UIVersionManager;
import com.ralrotia.account.floatview.SqFloatViewManager;
import com.ralrotia.account.screenshot.ScreenshotManager;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.core.BelvaZoManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import standin.StandInServer;

/** What the BelvaZo account tests share: a fresh SDK, the demo game started, users, and the screens on top. */
public final class AccountFlow {

    private static int users;

    private AccountFlow() {
    }

    /** Drops the SDK singletons that outlive a test (they hold the last test's activity). */
    public static void reset() throws Exception {
        Class<?>[] singletons = {BelvaZoManager.class, ConfigManager.class, UIVersionManager.class, AccountLogic.class,
                UAgreeManager.class, ScreenshotManager.class, SqFloatViewManager.class};
        for (Class<?> type : singletons) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field mods = ModHelper.class.getDeclaredField("sMods");
        mods.setAccessible(true);
        ((Map<?, ?>) mods.get(null)).clear();
        AccountModImpl.isSQLoginSuccess = false;
    }

    /** The demo game started on a fresh SDK; its init has been answered. */
    public static DemoActivity started() throws Exception {
        reset();
        StandInServer.start();
        DemoActivity.results.clear();
        DemoActivity game = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertTrue(Driver.await(() -> !DemoActivity.results.isEmpty(), 5000));
        return game;
    }

    /** A new user registered with the server from this device (cached and saved, as a registration leaves it). */
    public static String registered(DemoActivity game, String password) {
        String name = "u" + System.nanoTime() % 1000000000L + users++;
        final boolean[] done = {false};
        AccountLogic.getInstance(game).accountRegister(name, password, new AccountLogic.AccountListener() {
            @Override
            public void onSuccess(Map<String, String> params) {
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, String message) {
            }
        });
        assertTrue(Driver.await(() -> done[0], 5000));
        return name;
    }

    public static void press(DemoActivity game, String button) {
        Driver.click(Driver.byId(game.getWindow().getDecorView(), button));
    }

    /** The showing dialog on top, once it is of the given type. */
    public static <T extends Dialog> T shown(Class<T> type) {
        assertTrue("no " + type.getSimpleName(), Driver.await(() -> type.isInstance(Driver.dialog()), 5000));
        return type.cast(Driver.dialog());
    }

    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    public static String text(View root, String id) {
        return Driver.<TextView>byId(root, id).getText().toString();
    }

    /** The back key on a dialog, pressed and released. */
    public static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Driver.idle();
    }

    /** The web dialog on top: checks the page it loaded, then closes it through its page bridge with the tag. */
    static <T extends BaseWebDialog> void webPage(Class<T> type, String path, String tag) {
        WebView page = Driver.byId(root(shown(type)), "webView");
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains(path));
        ((BaseWebDialog.JsObj) shadowOf(page).getJavascriptInterface("fee")).enClose(tag, "");
        Driver.idle();
    }

    /** A login result as the game hears it: the signed-in account's id and token, the name, the app's ids. */
    static void expectSignedIn(String result, String name, DemoActivity game) {
        IAccountMod account = ModHelper.getAccountMod(game);
        assertFalse(account.getUid().isEmpty() || account.getToken().isEmpty());
        for (String entry : new String[]{"userid=" + account.getUid(), "username=" + name, "token=" + account.getToken(),
                "nurl=", "beta=null", "pid=1", "gid=1001"}) {
            assertTrue(result + " lacks " + entry, result.startsWith("onSuccess Bundle[{") && result.contains(entry));
        }
    }

    /** The only result the game heard since the start line, which it then forgets. */
    static String result() {
        assertTrue(Driver.await(() -> DemoActivity.results.size() > 1, 5000));
        assertEquals(DemoActivity.results.toString(), 2, DemoActivity.results.size());
        return DemoActivity.results.remove(1);
    }
}
