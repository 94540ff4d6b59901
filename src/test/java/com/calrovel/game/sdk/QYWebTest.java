/*
 * Tests the JavaScript bridge of the SDK's CommonWebView, reached as a logged-in player through
 * Login, switch account and forgot password. setUp rebuilds that path before every test and keeps
 * the game, the page activity and its web view in fields. Each bridge call is made by name. Its
 * effect is read from the login history, the callback list, the clipboard, the web view shadow or
 * the activity state.
 */
package com.calrovel.game.sdk;

import static com.calrovel.game.sdk.QYPayTest.content;
import static com.calrovel.game.sdk.QYPayTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.view.CommonWebView;
import com.calrovel.game.sdk.view.web.BoRanWebChromeClient;
import com.daldara.game.common.code.impl.MD5Decode;
import com.example.game.Driver;
import com.example.game.QYGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QYWebTest {

    private QYGameActivity game;
    private Activity page;
    private CommonWebView web;

    /** Logged in; Login again, switch account, "forgot password": SDKActivity(4) with CommonWebView. */
    @Before
    public void setUp() throws Exception {
        QYInitTest.reset();
        game = QYPayTest.loggedIn();
        QYPayTest.press(game, "Login");
        Activity login = Driver.startNext(game);
        Driver.click(Driver.find(login, "tv_switchAccount"));
        Driver.click(Driver.find(login, "tv_forgetPassword"));
        page = Driver.startNext(login);
        web = content(page);
    }

    @Test
    public void pageBridgeReSavesPasswordReportsAuthCopiesAnswersUnpaidGoesBackAndExits() throws Exception {
        // The forgot-password screen loads the URL from InitDataContainer unchanged.
        assertEquals(InitDataContainer.getInstance().getForgotPwdUrl(), shadowOf(web).getLastLoadedUrl());
        String account = UserCookies.getInstance(game).getAccount();
        // onPwdChange re-saves this account's password in history, encrypted with the device id as
        // the key.
        Driver.bridge(web, "onPwdChange", account, "newPass88");
        String saved = new LoginHistoryService(game).findByAccount(account).getPassword();
        assertEquals("newPass88", new MD5Decode().authcodeDecode(saved, Utils.getInstance().getDeviceId(game)));

        // Authentication results go to the listener registered here, and HEARD makes them visible
        // through last().
        QYSdkManager.defaultSDK().setOnAuthenticationListener(game, QYPayTest.HEARD);
        Driver.bridge(web, "identityAuthenticationCallBack", 250);
        assertEquals("250 身份认证成功", last());
        Driver.bridge(web, "identityAuthenticationCallBack", 252);
        assertEquals("252 玩家跳过或取消身份认证", last());

        Driver.bridge(web, "copyText", "qy-service");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("qy-service", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Driver.bridge(web, "androidAliPay", "60钻石", "6", "o-1");
        // The bridge answers the page by loading payFail with the order number it was given.
        assertEquals("javascript: payFail(\"o-1\")", shadowOf(web).getLastLoadedUrl());

        // The shadow is told the web view can go back, and then exactly one goBack must be
        // recorded.
        shadowOf(web).setCanGoBack(true);
        Driver.bridge(web, "webGoBack");
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // A one-slot array holds the chosen URIs, because the lambda can only write through an
        // effectively final reference.
        Uri[][] chosen = new Uri[1][];
        ((BoRanWebChromeClient) shadowOf(web).getWebChromeClient()).onShowFileChooser(web, uris -> chosen[0] = uris, null);
        Uri file = Uri.parse("content://files/avatar.png");
        // An activity result with the chooser request code and RESULT_OK reaches the pending
        // callback, which receives the intent's data URI.
        shadowOf(page).callOnActivityResult(BoRanWebChromeClient.REQUEST_CODE_FILE_CHOOSER, Activity.RESULT_OK,
                new Intent().setData(file));
        assertEquals(file, chosen[0][0]);

        // The bridge calls above keep the page open. exitWebView is what finishes it.
        assertFalse(page.isFinishing());
        Driver.bridge(web, "exitWebView");
        assertTrue(page.isFinishing());
    }

    @Test
    public void userExitClearsTheCookiesAndGives215() throws Exception {
        // userExit reports 215 注销 (logged out), clears the login in UserCookies and closes the
        // page.
        Driver.bridge(web, "userExit");
        assertEquals("215 注销", last());
        assertFalse(UserCookies.getInstance(game).isLogin());
        assertTrue(page.isFinishing());
    }
}
