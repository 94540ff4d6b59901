/*
 * Robolectric test of the notice shown after the demo's login when the account answer carries an
 * `nurl`. The notice dialog's WebView loads that URL with the web parameters appended, and the
 * pcheck anti-addiction call waits until the notice is closed. Setting `AccountRoutes.nurl` before
 * sign-in is what makes the notice appear.
 */
package com.belvazo.msdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.belvazo.auth.BzSession;
import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.notice.SQNoticeDialog;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.AccountFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountRoutes;
import standin.AuthRoutes;

/** The notice after login, from the demo's login button: the nurl page first, the anti-addiction check after it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @After
    public void tearDown() {
        BzSession.tearDown();
    }

    @Test
    public void loginNurlShowsItsPageWithTheWebParamsAndClosingItGoesOn() throws Exception {
        AccountRoutes.nurl = AuthRoutes.NOTICE;
        DemoActivity game = BzSession.signedIn();
        View notice = AccountFlow.shown(SQNoticeDialog.class).getWindow().getDecorView();
        String url = shadowOf(Driver.<WebView>byId(notice, "sy37_m_webview_notice")).getLastLoadedUrl();
        String uid = ModHelper.getAccountMod(game).getUid();
        // The page URL must start with the nurl plus a query and carry both the uid and a sign
        // parameter.
        assertTrue(url, url.startsWith(AuthRoutes.NOTICE + "?") && url.contains("uid=" + uid) && url.contains("sign="));
        // No pcheck has run while the notice is up, so the check depends on the notice being
        // closed first.
        assertEquals(0, BzSession.count("pcheck ", 1));
        Driver.click(Driver.byId(notice, "sy37_m_img_notice_close"));
        assertFalse(Driver.dialog() instanceof SQNoticeDialog);
        assertEquals(1, BzSession.count("pcheck ", 1));
    }
}
