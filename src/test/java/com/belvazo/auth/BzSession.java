package com.belvazo.auth;

import static org.junit.Assert.assertTrue;

import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.AccountFlow;
import com.ralrotia.account.auth.PayAddictionCache;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import standin.AccountRoutes;
import standin.AuthRoutes;

/** What the notice, auth and share tests share: the demo game on a fresh SDK, a user signed in, the server's calls. */
public final class BzSession {

    private BzSession() {
    }

    public static DemoActivity started() throws Exception {
        AuthRoutes.calls.clear();
        PayAddictionCache.clearPayAddictionConfig();
        return AccountFlow.started();
    }

    /** The demo game with a newly registered user signed in through its login button. */
    public static DemoActivity signedIn() throws Exception {
        DemoActivity game = started();
        AccountFlow.registered(game, "secret123");
        AccountFlow.press(game, "loginBtn");
        Driver.idleFor(2100);
        assertTrue(Driver.await(() -> DemoActivity.results.size() == 2, 5000));
        return game;
    }

    /** Puts the server switches and the kept answer back. */
    public static void tearDown() {
        AuthRoutes.realNameRequired = false;
        AuthRoutes.forceAuth = false;
        AuthRoutes.shareType = 2;
        AuthRoutes.shareImg = "/share/img.png";
        AccountRoutes.nurl = "";
        PayAddictionCache.clearPayAddictionConfig();
    }

    /** How many times the server took the call, once it took it that often (or after 5 s). */
    public static long count(String call, int atLeast) {
        Driver.await(() -> calls(call) >= atLeast, 5000);
        return calls(call);
    }

    private static long calls(String call) {
        return new ArrayList<>(AuthRoutes.calls).stream().filter(call::equals).count();
    }

    /** A form post to the server, as a page sends it. */
    public static void post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(conn.getResponseCode() == 200);
        conn.getInputStream().readAllBytes();
    }
}
