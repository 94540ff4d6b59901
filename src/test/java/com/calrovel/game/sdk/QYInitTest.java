package com.calrovel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.view.center.UserNotAgreementDialog;
import com.example.game.Driver;
import com.example.game.QYGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import standin.QyRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QYInitTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** A fresh start for each test: server switches, heard callbacks, and the SDK singletons that outlive a test. */
    static void reset() throws Exception {
        StandInServer.start();
        // Every switch another test may change is set back here, because the switches are static
        // and outlive a test.
        QyRoutes.initRefused = false;
        QyRoutes.bulletin = false;
        QyRoutes.newSdkVersion = false;
        QyRoutes.floatingMode = 1;
        QYGameActivity.callbacks.clear();
        QYSdkManager.defaultSDK().onDestroy(null);
        Driver.resetQySingletons();
    }

    static QYGameActivity pressInit() {
        QYGameActivity game = Robolectric.buildActivity(QYGameActivity.class).setup().get();
        Driver.click(Driver.byText(game.getWindow().getDecorView(), "Init"));
        return game;
    }

    /** Agrees to the agreement and the permission dialog, and grants the permission prompt. */
    static void agreeAndGrant(QYGameActivity game) {
        // Both dialogs use a button with the same id, so the first click agrees to the agreement
        // and the second to the permission dialog.
        Driver.click(Driver.byId(Driver.top(game), "agree_btn"));
        Driver.click(Driver.byId(Driver.top(game), "agree_btn"));
        // The permission prompt runs two activities deep from the game, so it is the second
        // started activity that gets the grant.
        Driver.answerPermissions(Driver.startNext(Driver.startNext(game)), true);
    }

    /** Agreement, permission dialog, permission prompt, /init: the game has heard 101. */
    static QYGameActivity initialized() {
        QYGameActivity game = pressInit();
        agreeAndGrant(game);
        Driver.await(() -> InitDataContainer.getInstance().isInitSuc(), 5000);
        // Idling 2500 ms goes past the roughly two-second delay before 101, so callers find it
        // already heard.
        Driver.idleFor(2500);
        return game;
    }

    @Test
    public void initAsksAgreementAndPermissionThenReports101TwoSecondsLater() {
        agreeAndGrant(pressInit());
        Driver.await(() -> InitDataContainer.getInstance().isInitSuc(), 5000);
        // At 1500 ms nothing is heard; by 2500 ms 101 has arrived.
        Driver.idleFor(1500);
        assertTrue(QYGameActivity.callbacks.isEmpty());
        Driver.idleFor(1000);
        assertEquals("[101 游戏SDK初始化成功]", QYGameActivity.callbacks.toString());
    }

    @Test
    public void policyLinksAndDeclineAskAgainThenAgreeingAfterAllInits() {
        QYGameActivity game = pressInit();
        Driver.clickLink(Driver.<TextView>byId(Driver.top(game), "useragreement"));
        assertTrue(Driver.<TextView>find(game, "tv_regulations").getText().length() > 20);
        Driver.click(Driver.byId(Driver.top(game), "btn_confirm"));
        Driver.click(Driver.byId(Driver.top(game), "notagree_btn"));
        assertTrue(Driver.dialog() instanceof UserNotAgreementDialog);
        // The agreement link also works from the decline dialog, and confirming the page returns
        // to that dialog.
        Driver.clickLink(Driver.<TextView>byId(Driver.top(game), "useragreement"));
        Driver.click(Driver.find(game, "btn_confirm"));
        assertTrue(Driver.dialog() instanceof UserNotAgreementDialog);
        // Agreeing after a decline still runs the full init and gives 101.
        agreeAndGrant(game);
        Driver.await(() -> InitDataContainer.getInstance().isInitSuc(), 5000);
        Driver.idleFor(2500);
        assertEquals("[101 游戏SDK初始化成功]", QYGameActivity.callbacks.toString());
    }

    @Test
    public void refusedInitReports103AndLoginRoleAgeWaitForInit() {
        QyRoutes.initRefused = true;
        QYGameActivity game = pressInit();
        agreeAndGrant(game);
        Driver.await(() -> !QYGameActivity.callbacks.isEmpty(), 5000);
        // Each button adds exactly one callback, giving one 211 for Login and one 103 each for
        // role and age.
        for (String button : new String[]{"Login", "Report role", "Report adult"}) {
            Driver.click(Driver.byText(game.getWindow().getDecorView(), button));
        }
        assertEquals("[103 游戏未开放, 211 未初始化SDK！, 103 SDK未初始化成功, 103 SDK未初始化成功]",
                QYGameActivity.callbacks.toString());
    }
}
