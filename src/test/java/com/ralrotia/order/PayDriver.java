package com.ralrotia.order;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.belvazo.common.mod.ModHelper;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.AccountLogic;
import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.core.SQResultListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.StandInServer;

/**
 * What the pay tests share: a demo game signed in with a newly registered user, a pay as the game makes it, and
 * the SDK's screens found on the window stack.
 */
final class PayDriver {

    private static int users;

    private PayDriver() {
    }

    /** The demo game, initialized, with a new user registered and signed in through its login button. */
    static DemoActivity signedIn() throws Exception {
        StandInServer.start();
        DemoActivity.results.clear();
        DemoActivity game = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertTrue(Driver.await(() -> DemoActivity.results.size() == 1, 5000));
        final boolean[] registered = {false};
        AccountLogic.getInstance(game).accountRegister("payer" + System.nanoTime() % 100000000 + users++, "secret123",
                new AccountLogic.AccountListener() {
                    @Override
                    public void onSuccess(Map<String, String> params) {
                        registered[0] = true;
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                    }
                });
        assertTrue(Driver.await(() -> registered[0], 5000));
        Driver.click(Driver.byId(game.getWindow().getDecorView(), "loginBtn"));
        Driver.idleFor(2100);
        assertTrue(Driver.await(() -> DemoActivity.results.size() == 2, 5000));
        assertTrue(DemoActivity.results.get(1).startsWith("onSuccess"));
        DemoActivity.results.clear();
        return game;
    }

    static String uid(DemoActivity game) {
        return ModHelper.getAccountMod(game).getUid();
    }

    /** The game's pay of the given amount; results go to DemoActivity.results, its screens are the only ones shown. */
    static void pay(DemoActivity game, float money) {
        ShadowDialog.reset();
        BelvaZoManager.getInstance().pay(game, "G" + System.nanoTime(), "alipay", "demo_channel", "s1", "一区", "ext",
                "r1", "勇者", 10, money, 10, new SQResultListener() {
                    @Override
                    public void onSuccess(android.os.Bundle bundle) {
                        DemoActivity.results.add("onSuccess");
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        DemoActivity.results.add("onFailture " + code + " " + msg);
                    }
                });
    }

    /** The newest shown dialog of the type, once it has shown. */
    static <T extends Dialog> T shown(Class<T> type) {
        assertTrue(Driver.await(() -> latest(type) != null, 5000));
        return latest(type);
    }

    private static <T extends Dialog> T latest(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** Waits for the game's results and checks that no other arrives afterwards. */
    static String onlyResult() {
        assertTrue(Driver.await(() -> !DemoActivity.results.isEmpty(), 5000));
        Driver.idleFor(11000);
        assertTrue(DemoActivity.results.toString(), DemoActivity.results.size() == 1);
        return DemoActivity.results.get(0);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
