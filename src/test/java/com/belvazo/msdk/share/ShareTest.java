package com.belvazo.msdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.belvazo.auth.BzSession;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.AccountFlow;
import com.social.sdk.SocialApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AuthRoutes;

/** The demo's share button: the share source from the server, its picture, the media handed to the social SDK. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @After
    public void tearDown() {
        BzSession.tearDown();
    }

    /**
     * `heard` is the size `DemoActivity.results` must reach, so each share adds one result; the
     * first share in a started session expects 2.
     */
    private static Intent share(DemoActivity game, int heard) {
        AccountFlow.press(game, "wxShareBtn");
        assertTrue(Driver.await(() -> DemoActivity.results.size() == heard, 5000));
        assertTrue(DemoActivity.results.get(heard - 1).startsWith("onSuccess"));
        Intent shared = shadowOf(game).getNextStartedActivity();
        assertEquals(SocialApi.ACTION_SHARE, shared.getAction());
        assertEquals("WECHAT", shared.getStringExtra("platform"));
        // Every share, web or picture, must carry an image extra.
        assertNotNull(shared.getStringExtra("image"));
        return shared;
    }

    @Test
    public void typeTwoSharesTheWebPageElseThePicture() throws Exception {
        DemoActivity game = BzSession.started();
        Intent web = share(game, 2);
        assertEquals("web", web.getStringExtra("type"));
        assertEquals("一起来玩", web.getStringExtra("title"));
        assertEquals(AuthRoutes.HOST + "/share/landing?invitecode=demo", web.getStringExtra("url"));
        // The web share also fills the `share_img` view with the downloaded picture.
        assertNotNull(Driver.<ImageView>byId(game.getWindow().getDecorView(), "share_img").getDrawable());
        // Any type other than 2 switches to the picture share, which the next lines require to
        // have no title.
        AuthRoutes.shareType = 1;
        Intent image = share(game, 3);
        assertEquals("image", image.getStringExtra("type"));
        assertNull(image.getStringExtra("title"));
    }

    @Test
    public void aPictureThatFailsEndsInOneFailureAndNoShare() throws Exception {
        DemoActivity game = BzSession.started();
        AuthRoutes.shareImg = "/share/missing.png";
        AccountFlow.press(game, "wxShareBtn");
        assertTrue(Driver.await(() -> DemoActivity.results.size() == 2, 5000));
        assertTrue(DemoActivity.results.get(1).startsWith("onFailture"));
        // Idling for another second while the size stays at 2 proves that a failed picture reports
        // once and never also reports success.
        Driver.idleFor(1000);
        assertEquals(2, DemoActivity.results.size());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
