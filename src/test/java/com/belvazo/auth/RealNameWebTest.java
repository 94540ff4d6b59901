package com.belvazo.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvazo.common.mod.ModHelper;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.AccountFlow;
import com.ralrotia.account.auth.PayAddictionCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.AuthRoutes;

/** Real-name auth on the web page (DefaultAuth), opened by the anti-addiction answer at login. */
@RunWith(RobolectricTestRunner.class)
public class RealNameWebTest {

    @After
    public void tearDown() {
        BzSession.tearDown();
    }

    /**
     * Finds the WebView inside the dialog's own window, so it only works while that dialog has a
     * decor view.
     */
    private static WebView page(ChannelAuthDialog dialog) {
        return Driver.byId(dialog.getWindow().getDecorView(), "auth_webView");
    }

    /**
     * A minimal request whose URL and main-frame flag vary per call, while the other answers are
     * fixed as a GET with a gesture and no headers, so the client's routing can only depend on the
     * first two.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Calls the page's JavaScript bridge, registered under the name "fee", as the page would; the
     * tag picks success or failure, and the second argument is left empty. Idling afterwards lets
     * the work the bridge posted run before the caller asserts.
     */
    private static void close(WebView page, String tag) {
        ((ChannelAuthDialog.JsObj) shadowOf(page).getJavascriptInterface("fee")).enClose(tag, "");
        Driver.idle();
    }

    @Test
    public void forcedPageStaysOnBackAndItsSuccessChecksAgain() throws Exception {
        AuthRoutes.realNameRequired = true;
        AuthRoutes.forceAuth = true;
        // Both switches must be set before signing in, since the login answer is what opens the
        // forced dialog.
        DemoActivity game = BzSession.signedIn();
        ChannelAuthDialog auth = AccountFlow.shown(ChannelAuthDialog.class);
        String token = ModHelper.getAccountMod(game).getToken();
        String url = shadowOf(page(auth)).getLastLoadedUrl();
        // The URL must carry the session token as a parameter, yet the next assertion requires the
        // token never to be written to the BelvaZoCore log tag.
        assertTrue(url, url.startsWith(AuthRoutes.HOST + "/auth/realname?") && url.contains("token=" + token));
        assertTrue(ShadowLog.getLogsForTag("BelvaZoCore").stream().noneMatch(log -> log.msg.contains(token)));
        // Other hosts open in the browser, away from the bridge; a failed picture leaves the page up.
        WebViewClient client = shadowOf(page(auth)).getWebViewClient();
        // A link on the auth host returns false and stays in the WebView; a foreign host returns
        // true and is instead handed to an activity carrying the URL as its data.
        assertFalse(client.shouldOverrideUrlLoading(page(auth), request(AuthRoutes.HOST + "/auth/help", true)));
        assertTrue(client.shouldOverrideUrlLoading(page(auth), request("http://elsewhere.example/", true)));
        assertEquals("http://elsewhere.example/", shadowOf(game.getApplication()).getNextStartedActivity().getDataString());
        // The error is for a non-main-frame image with a null error object, and the dialog must
        // stay up, so only main-frame failures may close it.
        client.onReceivedError(page(auth), request(AuthRoutes.HOST + "/logo.png", false), null);
        assertTrue(auth.isShowing());
        // Under forceAuth the back key is swallowed; the unforced test below shows the same key
        // closing the dialog.
        AccountFlow.back(auth);
        assertTrue(auth.isShowing());
        BzSession.post(AuthRoutes.HOST + "/auth/realname/submit", "token=" + token + "&name=Li&idcard=110101201501011233");
        close(page(auth), "0");
        assertFalse(auth.isShowing());
        // Two pcheck calls are expected here: the one at login and the one triggered by the "0"
        // close; the unforced test expects only the first.
        assertEquals(2, BzSession.count("pcheck ", 2));
        // The second check's answer opens the anti-addiction web popup; waiting up to five seconds
        // covers the network round trip.
        assertTrue(Driver.await(() -> Driver.byId(Driver.top(game), "sy37_m_anti_webView") != null, 5000));
        WebView pop = Driver.byId(Driver.top(game), "sy37_m_anti_webView");
        assertTrue(shadowOf(pop).getLastLoadedUrl().startsWith(AuthRoutes.HOST + "/auth/anti?"));
        // After this check, recharge is refused and the cache holds the toast shown to the player.
        assertFalse(PayAddictionCache.allowRecharge());
        assertEquals("根据防沉迷规定，未成年人暂不支持充值", PayAddictionCache.toastContent());
    }

    @Test
    public void backOrAnotherTagFailsWithoutCheckingAgain() throws Exception {
        AuthRoutes.realNameRequired = true;
        DemoActivity game = BzSession.signedIn();
        ChannelAuthDialog auth = AccountFlow.shown(ChannelAuthDialog.class);
        AccountFlow.back(auth);
        assertFalse(auth.isShowing());
        // Only the login check has run, so closing by back does not trigger a new one.
        assertEquals(1, BzSession.count("pcheck ", 2));
        final List<String> heard = new ArrayList<>();
        // Opened straight through DefaultAuth with false as the flag, so the callback can be
        // watched directly rather than through the login flow.
        new DefaultAuth(game).showAuthDialog(AuthRoutes.HOST + "/auth/realname", false, new AuthManager.AuthCallback() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onSuccess(String data) {
                heard.add("success " + data);
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        });
        // Tag "1" is not a success tag, so exactly one onFailure is heard and neither onSuccess
        // overload is.
        close(page(AccountFlow.shown(ChannelAuthDialog.class)), "1");
        assertEquals("[failure]", heard.toString());
    }
}
