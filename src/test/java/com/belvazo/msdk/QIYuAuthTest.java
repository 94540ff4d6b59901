package com.belvazo.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.belvazo.auth.BzSession;
import com.belvazo.common.mod.ModHelper;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.platform.huanjuyou.HuanJuYouSdkImpl;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.example.game.QYGameActivity;
import com.ralrotia.account.auth.PayAddictionCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AuthRoutes;
import standin.StandInServer;

/** Real-name auth on the QY channel: the anti-addiction answer at login opens QY's real-name popup (QIYuAuth). */
@RunWith(RobolectricTestRunner.class)
public class QIYuAuthTest {

    /**
     * Set by each test before `popup()` is used, since the popup is searched in this activity's
     * top window.
     */
    private DemoActivity game;

    /** The QY SDK initialized with a channel configured, then the demo game signed in on a server asking real-name. */
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The SDK is destroyed before its singletons are reset, so state from an earlier test
        // cannot leak into this init.
        QYSdkManager.defaultSDK().onDestroy(null);
        Driver.resetQySingletons();
        QYGameActivity.callbacks.clear();
        QYGameActivity qy = Robolectric.buildActivity(QYGameActivity.class).setup().get();
        Driver.initWithChannel(qy, HuanJuYouSdkImpl.class.getName());
        // The callback list is printed on failure, so a missing 101 shows what was heard instead.
        assertTrue(QYGameActivity.callbacks.toString(), QYGameActivity.callbacks.contains("101 游戏SDK初始化成功"));
        // Set after init so that only the later login answer asks for real-name auth.
        AuthRoutes.realNameRequired = true;
    }

    @After
    public void tearDown() {
        BzSession.tearDown();
        QYSdkManager.defaultSDK().onDestroy(null);
        Driver.resetQySingletons();
    }

    private Dialog popup() {
        // Waits up to five seconds for the identity field to appear, then returns the dialog that
        // holds it.
        assertTrue(Driver.await(() -> Driver.byId(Driver.top(game), "edit_realName") != null, 5000));
        return Driver.dialog();
    }

    @Test
    public void forcedPopupReopensOn251AndItsPuidIsCheckedOn250() throws Exception {
        AuthRoutes.forceAuth = true;
        game = BzSession.signedIn();
        Dialog popup = popup();
        Driver.click(Driver.byId(Driver.top(game), "qy_cancel"));
        assertFalse(popup.isShowing());
        // The forced popup closes on cancel and a new one opens, so `popup()` must find the field
        // again.
        assertTrue(popup().isShowing()); // opened again
        // what the popup reports once the QY server accepts the identity
        QYSdkManager.defaultSDK().getOnAuthenticationListener().callBack(250, "认证成功");
        String uid = ModHelper.getAccountMod(game).getUid();
        // The check sent after 250 carries the account uid as `puid` in its JSON body.
        assertEquals(1, BzSession.count("pcheck {\"puid\":\"" + uid + "\"}", 1));
        assertTrue(Driver.await(PayAddictionCache::allowRecharge, 5000));
    }

    @Test
    public void unforced251Fails() throws Exception {
        game = BzSession.signedIn();
        Dialog popup = popup();
        Driver.click(Driver.byId(Driver.top(game), "qy_cancel"));
        assertFalse(popup.isShowing());
        // After an unforced cancel, the only pcheck is the one from login; the next line confirms
        // it against the raw call log.
        assertEquals(1, BzSession.count("pcheck ", 2));
        assertEquals(1, AuthRoutes.calls.stream().filter(c -> c.startsWith("pcheck")).count());
    }
}
