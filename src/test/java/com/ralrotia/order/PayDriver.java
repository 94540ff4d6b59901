package com.ralrotia.order;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.belvazo.auth.BzSession;
import com.belvazo.common.mod.ModHelper;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.core.SQResultListener;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the pay tests share: a demo game signed in with a newly registered user, a pay as the game makes it, and
 * the SDK's screens found on the window stack.
 */
final class PayDriver {

    private PayDriver() {
    }

    /** The demo game, initialized, with a new user registered and signed in through its login button. */
    static DemoActivity signedIn() throws Exception {
        DemoActivity game = BzSession.signedIn();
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
