/*
 * Drives the demo game through sign-in with real-name auth required. It then checks that the kept
 * refusal blocks pay with a toast and a failure result, that the device and user duration reports
 * repeat each REPORT_INTERVAL, and that logout clears the kept answer and stops the user reports.
 */
package com.belvazo.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvazo.common.mod.ModHelper;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.AccountFlow;
import com.ralrotia.account.auth.PayAddictionCache;
import com.ralrotia.utils.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AuthRoutes;

/** The anti-addiction check at login, its answer kept for pay, and the signed duration reports (the server takes only signed ones). */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    @After
    public void tearDown() {
        BzSession.tearDown();
    }

    @Test
    public void refusedRechargeStopsPayWithTheToastAndReportsRepeatUntilLogout() throws Exception {
        AuthRoutes.realNameRequired = true;
        DemoActivity game = BzSession.signedIn();
        String uname = ModHelper.getAccountMod(game).getUname();
        String dev = "reportDevDuration " + uname + " " + Util.getDevid(game);
        String user = "reportUserDuration " + uname + " 2";
        assertEquals(1, BzSession.count(dev, 1));
        assertEquals(1, BzSession.count(user, 1));
        // Polls up to 5 s for the kept answer to refuse recharge before pressing pay.
        assertTrue(Driver.await(() -> !PayAddictionCache.allowRecharge(), 5000));
        AccountFlow.press(game, "payBtn");
        Driver.idleFor(1000);
        assertEquals("请先完成实名认证后再充值", ShadowToast.getTextOfLatestToast());
        // Sign-in gave two results, so the pay failure is the third and last.
        assertTrue(DemoActivity.results.get(2).endsWith(" 请先完成实名认证后再充值"));
        assertEquals(3, DemoActivity.results.size());
        Driver.idleFor(AuthManager.REPORT_INTERVAL);
        assertEquals(2, BzSession.count(dev, 2));
        assertEquals(2, BzSession.count(user, 2));
        AccountFlow.press(game, "logoutBtn");
        assertTrue(PayAddictionCache.allowRecharge());
        Driver.idleFor(AuthManager.REPORT_INTERVAL);
        // count waits up to 5 s for a third call and returns the count either way; more than two
        // means the user report kept running after logout.
        assertFalse(BzSession.count(user, 3) > 2);
    }
}
