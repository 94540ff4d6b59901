/*
 * Checks the SDK init as the demo activity runs it on start: the answer the game gets, the modules
 * ModHelper then holds, the login controller chosen, and the messages when the app key is wrong or
 * the game id is unknown. AccountRoutes.appKeys maps game 1001 to its key; tearDown puts the
 * default back because the second test changes it and then removes it.
 */
package com.ralrotia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvazo.common.mod.ModHelper;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.AccountFlow;
import com.ralrotia.account.controller.OriginLoginController;
import com.ralrotia.account.controller.UIVersionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AccountRoutes;

/** BelvaZoManager.init as the demo game calls it on start: config, modules, activation. */
@RunWith(RobolectricTestRunner.class)
public class BelvaZoInitTest {

    @After
    public void tearDown() throws Exception {
        AccountRoutes.appKeys.put("1001", "bz_demo_app_key");
        AccountFlow.reset();
    }

    @Test
    public void initCreatesTheModulesFromTheConfigAndHearsTheActivation() throws Exception {
        // Resetting first makes the null check prove the module comes from this init, not from an
        // earlier test.
        AccountFlow.reset();
        assertNull(ModHelper.getAccountMod(null));
        DemoActivity game = AccountFlow.started();
        assertEquals("[onSuccess Bundle[{}]]", DemoActivity.results.toString());
        assertNotNull(ModHelper.getAccountMod(null));
        assertNotNull(ModHelper.getOrderMod(null));
        assertTrue(UIVersionManager.getInstance(game).getLoginController() instanceof OriginLoginController);
    }

    @Test
    public void serverRefusesABadSignAndAnUnknownGame() throws Exception {
        // A different key for game 1001 fails the sign check; removing the id next makes the game
        // unknown.
        AccountRoutes.appKeys.put("1001", "another_key");
        AccountFlow.started();
        AccountRoutes.appKeys.remove("1001");
        // A second activity runs init again; the await waits for both failures in order.
        Robolectric.buildActivity(DemoActivity.class).setup();
        assertTrue(Driver.await(() -> DemoActivity.results.size() == 2, 5000));
        assertEquals("[onFailture 0 签名错误, onFailture 0 游戏不存在]", DemoActivity.results.toString());
    }
}
