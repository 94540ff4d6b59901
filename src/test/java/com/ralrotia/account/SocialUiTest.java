/*
 * Runs the social login UI through QQ, WeChat and phone flows from the demo game's buttons. setUp
 * picks the social UI before the game starts and clears SocialApi's static instance by reflection,
 * so no earlier test's instance is reused. The SDK asks for the platform's sign-in with
 * startActivityForResult; authorizeAndRelay takes that request and passes RESULT_OK back through
 * BelvaZoManager.onActivityResult, as a game would. page checks which page of the dialog's pager
 * is current, and signedIn reads the next game result and matches its userid against the account
 * module's uid.
 */
package com.ralrotia.account;

import static com.ralrotia.account.AccountFlow.press;
import static com.ralrotia.account.AccountFlow.root;
import static com.ralrotia.account.AccountFlow.shown;
import static com.ralrotia.account.AccountFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.widget.BaseViewPager;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.uagree.UAgreeDialog;
import com.ralrotia.account.view.ui.AutoLoginDialog;
import com.ralrotia.account.view.uisocial.SocialLoginDialog;
import com.ralrotia.core.BelvaZoManager;
import com.social.sdk.SocialApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.AccountRoutes;

/** The social login UI, picked by the SDK config, from the demo game's buttons. */
@RunWith(RobolectricTestRunner.class)
public class SocialUiTest {

    private DemoActivity game;

    @Before
    public void setUp() throws Exception {
        // Set before started(), which runs the SDK init that picks the login UI.
        Driver.useBzUiVersion(RuntimeEnvironment.getApplication(), "social");
        // The static field is found by name, so renaming it in SocialApi breaks this setup.
        Field api = SocialApi.class.getDeclaredField("instance");
        api.setAccessible(true);
        api.set(null, null);
        game = AccountFlow.started();
    }

    @After
    public void tearDown() throws Exception {
        AccountFlow.reset();
    }

    /** The platform's sign-in screen the SDK asked for, answered by the player and relayed by the game. */
    private void authorizeAndRelay() {
        // Taking the request removes it from the shadow's queue, so a later call sees only newer
        // requests.
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("no sign-in screen asked for", asked);
        assertEquals(SocialApi.ACTION_AUTHORIZE, asked.intent.getAction());
        // The request code is handed back with RESULT_OK and an empty Intent; idling then lets the
        // SDK's follow-up work run.
        BelvaZoManager.getInstance().onActivityResult(game, asked.requestCode, Activity.RESULT_OK, new Intent());
        Driver.idle();
    }

    private View page(SocialLoginDialog dialog, int index) {
        // The pages the tests use: 0 holds the social and phone-register buttons, 1 the phone
        // register form, 2 the phone login.
        BaseViewPager pager = Driver.byId(root(dialog), "account_dialog_content");
        assertEquals(index, pager.getCurrentItem());
        // Relies on the pager's child i being page i.
        return pager.getChildAt(index);
    }

    private void signedIn(boolean withName) {
        String result = AccountFlow.result();
        // The result must start with onSuccess and carry the current uid. withName says whether a
        // username= field is expected: false after QQ and WeChat, true for phone accounts.
        assertTrue(result, result.startsWith("onSuccess") && result.contains("userid=" + ModHelper.getAccountMod(game).getUid()));
        assertEquals(withName, result.contains("username="));
    }

    /** QQ sign-in asks the agreement once under the server uid; the returning user signs in by OAuth, not asked again. */
    @Test
    public void qqSignInThroughTheRelayThenTheReturningUserSignsInByOAuth() {
        press(game, "loginBtn");
        SocialLoginDialog dialog = shown(SocialLoginDialog.class);
        Driver.click(Driver.byId(page(dialog, 0), "qq_login"));
        authorizeAndRelay();
        // The agreement page comes up after the relay and must be answered before the sign-in
        // result arrives.
        AccountFlow.webPage(UAgreeDialog.class, "/account/uagree", "1");
        signedIn(false);
        assertFalse(dialog.isShowing());

        press(game, "logoutBtn");
        // Takes the logout result so that signedIn below reads the login's result.
        AccountFlow.result();
        // Counting dialogs now lets the end check that only one more was shown, the auto-login,
        // e.g. 3 before gives 4.
        int dialogs = ShadowDialog.getShownDialogs().size();
        press(game, "loginBtn");
        assertTrue(text(root(shown(AutoLoginDialog.class)), "text_account").startsWith("QQ用户"));
        // The auto-login dialog signs in without a tap once 2 seconds of idling pass.
        Driver.idleFor(2000);
        signedIn(false);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    /** A returning WeChat user whose token the server no longer takes (-14) is authorized again. */
    @Test
    public void weChatAutoLoginWithAnExpiredTokenAuthorizesAgain() {
        press(game, "loginBtn");
        Driver.click(Driver.byId(page(shown(SocialLoginDialog.class), 0), "wechat_login"));
        authorizeAndRelay();
        AccountFlow.webPage(UAgreeDialog.class, "/account/uagree", "1");
        signedIn(false);
        String uid = ModHelper.getAccountMod(game).getUid();

        // A replaced cached token makes the auto-login's token check fail.
        AccountCache.setSToken(game, "expired");
        press(game, "logoutBtn");
        AccountFlow.result();
        press(game, "loginBtn");
        shown(AutoLoginDialog.class);
        Driver.idleFor(2000);
        // The new sign-in request comes only after the failed auto-login, so wait for it; peek
        // leaves it queued for authorizeAndRelay.
        assertTrue(Driver.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null, 5000));
        authorizeAndRelay();
        signedIn(false);
        // The same uid afterwards: re-authorizing signed in the old account, not a new one.
        assertEquals(uid, ModHelper.getAccountMod(game).getUid());
    }

    /** Phone register with a code, the saved-account list with delete, phone + password login, phone auto-login. */
    @Test
    public void phoneRegisterPasswordLoginSavedListAndPhoneAutoLogin() {
        press(game, "loginBtn");
        SocialLoginDialog dialog = shown(SocialLoginDialog.class);
        Driver.click(Driver.byId(page(dialog, 0), "phone_reg"));
        View reg = page(dialog, 1);
        Driver.type(reg, "et_phone", "13900000001");
        Driver.click(Driver.byId(reg, "send_code"));
        // The code is issued by the send_code request, so wait until AccountRoutes records it.
        assertTrue(Driver.await(() -> AccountRoutes.lastCode("13900000001") != null, 5000));
        Driver.type(reg, "et_code", AccountRoutes.lastCode("13900000001"));
        Driver.click(Driver.byId(reg, "reg"));
        signedIn(true);
        // The password AccountRoutes set for the phone at registration, used for the password
        // login below.
        String password = AccountRoutes.passwordOf("13900000001");

        press(game, "changeAccountBtn");
        dialog = shown(SocialLoginDialog.class);
        // Change account reopens the dialog on the login page, with the last phone filled in.
        View login = page(dialog, 2);
        assertEquals("13900000001", text(login, "et_phone"));
        Driver.click(Driver.byId(login, "account_list"));
        // The list tap opens a popup whose content is a ListView of saved accounts; row 0 is the
        // phone just registered.
        ListView list = (ListView) shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("13900000001", text(list.getAdapter().getView(0, null, list), "fg_name"));
        // Deleting the row clears the field, the cached username and the saved-account file, as
        // the next three checks show.
        Driver.click(Driver.byId(list.getAdapter().getView(0, null, list), "fg_delete"));
        assertEquals("", text(login, "et_phone"));
        assertEquals("", AccountCache.getUsername(game));
        assertTrue(AccountTools.getAccountFromFile(game).isEmpty());

        // With nothing saved, the login needs a typed phone and password.
        Driver.type(login, "et_phone", "13900000001");
        Driver.type(login, "et_psd", password);
        Driver.click(Driver.byId(login, "login"));
        signedIn(true);
        assertFalse(dialog.isShowing());

        press(game, "logoutBtn");
        AccountFlow.result();
        press(game, "loginBtn");
        // The password login saved the phone again, so the next login button goes to auto-login
        // with it.
        assertEquals("13900000001", text(root(shown(AutoLoginDialog.class)), "text_account"));
        Driver.idleFor(2000);
        signedIn(true);
    }
}
