package com.calrovel.game.sdk;

import static com.calrovel.game.sdk.QYPayTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrovel.game.sdk.activity.SDKActivity;
import com.calrovel.game.sdk.bulletin.BulletinDialog;
import com.calrovel.game.sdk.data.bean.NewSdkVersionDTO;
import com.calrovel.game.sdk.view.center.UserDownloadDialog;
import com.calrovel.game.sdk.view.center.UserUpdateDialog;
import com.example.game.Driver;
import com.example.game.QYGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.QyRoutes;

@RunWith(RobolectricTestRunner.class)
public class QYBulletinUpdateTest {

    @Before
    public void setUp() throws Exception {
        QYInitTest.reset();
    }

    @Test
    public void bulletinShowsBeforeLoginLinkOpensDetailsMutedForTheDayClosingContinuesLogin() {
        QyRoutes.bulletin = true;
        QYGameActivity game = QYInitTest.initialized();
        press(game, "Login");
        // Pressing Login shows the bulletin first, instead of starting the login activity.
        Dialog bulletin = Driver.dialog();
        assertTrue(bulletin instanceof BulletinDialog);
        WebView page = Driver.byId(Driver.top(game), "wv_bulletinContent");
        assertEquals(QyRoutes.HOST + "/page/bulletin?mode=1", shadowOf(page).getLastLoadedUrl());

        String detailUrl = QyRoutes.HOST + "/page/bulletin/detail?id=1";
        // Intercepting a link from the list page opens it in a separate detail WebView inside the
        // same dialog.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, detailUrl);
        WebView detail = Driver.byId(Driver.top(game), "wv_content");
        assertEquals(detailUrl, shadowOf(detail).getLastLoadedUrl());
        // The page title reported by the detail page becomes the dialog's title text.
        shadowOf(detail).getWebChromeClient().onReceivedTitle(detail, "公告详情");
        assertEquals("公告详情", Driver.<TextView>byId(Driver.top(game), "ll_tv_dialog_bulletin_title").getText().toString());
        Driver.click(Driver.byId(Driver.top(game), "iv_close"));
        // Closing the detail returns to the same bulletin dialog, not a new one.
        assertTrue(Driver.dialog() == bulletin);

        // Ticking the prompt box before closing is what keeps the bulletin from showing on the
        // next Login.
        Driver.click(Driver.byId(Driver.top(game), "cb_prompt"));
        Driver.click(Driver.byId(Driver.top(game), "view_closeHotSpot"));
        assertFalse(bulletin.isShowing());
        Activity login = Driver.startNext(game);
        // Closing the bulletin starts the login activity with `KEY_POSITION` 1.
        assertEquals(1, login.getIntent().getIntExtra("KEY_POSITION", 0));

        press(game, "Login");
        assertFalse(Driver.dialog() instanceof BulletinDialog);
        // The second Login starts a new login activity directly, with no bulletin.
        assertNotSame(login, Driver.startNext(game));
    }

    /** Init with a new version: /init answered, then SDKActivity(5) with UserUpdateDialog. */
    static Activity updatePrompt() {
        // Set before init so /init answers with a new version, which starts SDKActivity; no
        // callback is heard while the prompt is up.
        QyRoutes.newSdkVersion = true;
        QYGameActivity game = QYInitTest.initialized();
        Activity update = Driver.startNext(game);
        assertTrue(Driver.dialog() instanceof UserUpdateDialog);
        assertTrue(QYGameActivity.callbacks.isEmpty());
        return update;
    }

    @Test
    public void updatePromptClosedGives101TwoSecondsLater() {
        Activity update = updatePrompt();
        Driver.click(Driver.byId(Driver.top(update), "btn_cancel"));
        assertTrue(update.isFinishing());
        // 101 must not arrive by 1900 ms but must by 2100 ms, so it is posted about two seconds
        // after the prompt closes.
        Driver.idleFor(1900);
        assertTrue(QYGameActivity.callbacks.isEmpty());
        Driver.idleFor(200);
        assertEquals("[101 游戏SDK初始化成功]", QYGameActivity.callbacks.toString());
    }

    @Test
    public void updateDownloadsWithProgressAndOpensTheInstallerOnlyWhenItSucceeded() {
        Activity update = updatePrompt();
        Driver.click(Driver.byId(Driver.top(update), "btn_confirm"));
        assertTrue(Driver.dialog() instanceof UserDownloadDialog);
        Driver.await(() -> "100%".equals(Driver.<TextView>byId(Driver.top(update), "qy_progress_number").getText().toString()), 5000);
        Intent install = installer(update);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(22, apk.length());
        assertEquals(update.getExternalFilesDir(null), apk.getParentFile());

        // The shared version singleton now points at a missing file, and a second SDKActivity
        // built with the same intent shows the prompt again.
        NewSdkVersionDTO.defaultSDK().setUrl(QyRoutes.HOST + "/download/missing.apk");
        Activity again = Robolectric.buildActivity(SDKActivity.class, update.getIntent()).setup().get();
        Driver.click(Driver.byId(Driver.top(again), "btn_confirm"));
        Driver.await(() -> "下载失败,请检查网络".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
        assertNull(installer(again));
    }

    /**
     * Drains started activities until one with ACTION_VIEW appears, skipping others; it returns
     * null once the queue is empty.
     */
    private static Intent installer(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent;
    }
}
