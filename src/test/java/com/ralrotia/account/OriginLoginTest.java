package com.ralrotia.account;

import static com.ralrotia.account.AccountFlow.expectSignedIn;
import static com.ralrotia.account.AccountFlow.press;
import static com.ralrotia.account.AccountFlow.root;
import static com.ralrotia.account.AccountFlow.shown;
import static com.ralrotia.account.AccountFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.belvazo.common.dialog.BaseWebDialog;
import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.mod.account.IAccountMod;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.controller.AbstractLoginController;
import com.ralrotia.account.controller.UIVersionManager;
import com.ralrotia.account.uagree.UAgreeDialog;
import com.ralrotia.account.uagree.UAgreeManager;
import com.ralrotia.account.view.ui.AutoLoginDialog;
import com.ralrotia.account.view.ui.LoginDialog;
import com.ralrotia.account.view.ui.LoginView;
import com.ralrotia.account.view.ui.RegisterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login with the origin UI, change of account and logout, from the demo game's buttons. */
@RunWith(RobolectricTestRunner.class)
public class OriginLoginTest {

    private DemoActivity game;

    @Before
    public void setUp() throws Exception {
        game = AccountFlow.started();
        // The init answer is an empty success bundle, and it stays at index 0. result() takes
        // index 1 and removes it.
        assertEquals("[onSuccess Bundle[{}]]", DemoActivity.results.toString());
    }

    @After
    public void tearDown() throws Exception {
        AccountFlow.reset();
    }

    /** Login button, then "change account" on the auto-login dialog: the login dialog on its login page. */
    private View loginPage() {
        press(game, "loginBtn");
        Driver.click(Driver.byId(root(shown(AutoLoginDialog.class)), "changeAccountBtn"));
        View root = root(shown(LoginDialog.class));
        assertTrue(Driver.<ViewSwitcher>byId(root, "vs_view_container").getCurrentView() instanceof LoginView);
        return root;
    }

    @Test
    public void cachedAccountSignsInThroughAutoLoginAndChangeAccountOpensTheLoginDialog() {
        String name = AccountFlow.registered(game, "secret123");
        press(game, "loginBtn");
        // Auto-login shows the newest cached account, then signs it in without a click once 2 s
        // have passed.
        assertEquals(name, text(root(shown(AutoLoginDialog.class)), "text_account"));
        Driver.idleFor(2000);
        expectSignedIn(AccountFlow.result(), name, game);

        View root = loginPage();
        // The login page is filled from the cache, with the password decoded.
        assertEquals(name, text(root, "loginName"));
        assertEquals("secret123", text(root, "loginPW"));
    }

    @Test
    public void passwordLoginAsksTheNewAgreementKeepsTheDialogOnARefusalThenSignsIn() {
        String name = AccountFlow.registered(game, "secret123");
        // The agreement config is set so that the next login asks for the new agreement.
        UAgreeManager.getInstance(game).setConfig("2", false);
        View root = loginPage();
        EditText password = Driver.byId(root, "loginPW");
        Driver.type(root, "loginPW", "wrong123");
        // The eye button toggles the password field between plain and masked.
        Driver.click(Driver.byId(root, "fg_pwd_login_eye"));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Driver.click(Driver.byId(root, "fg_pwd_login_eye"));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        Driver.click(Driver.byId(root, "toLogin"));
        // Closing the agreement with "1" accepts it, so the login goes on and fails on the wrong
        // password.
        AccountFlow.webPage(UAgreeDialog.class, "/account/uagree", "1");
        assertTrue(Driver.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(shown(LoginDialog.class).isShowing());
        // The failed login reports nothing to the game, and the dialog stays for another try.
        assertEquals(1, DemoActivity.results.size());

        Driver.type(root, "loginPW", "secret123");
        View login = Driver.byId(root, "toLogin");
        assertTrue(login.isClickable());
        login.performClick();
        assertFalse(login.isClickable()); // no second request while this one is in flight
        expectSignedIn(AccountFlow.result(), name, game);
        // On success the login dialog is gone from the top.
        assertFalse(Driver.dialog() instanceof LoginDialog);
    }

    @Test
    public void savedAccountListForgotPasswordAndBack() {
        String older = AccountFlow.registered(game, "older123");
        String newer = AccountFlow.registered(game, "newer123");
        View root = loginPage();
        // The field shows the newest saved account.
        assertEquals(newer, text(root, "loginName"));

        Driver.click(Driver.byId(root, "fg_select_account"));
        ListView list = (ListView) shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
        // The popup list puts the newest account first, so index 1 is the older one.
        assertEquals(newer, text(list.getAdapter().getView(0, null, list), "fg_name"));
        Driver.click(list.getAdapter().getView(1, null, list));
        assertEquals(older, text(root, "loginName"));
        assertEquals("older123", text(root, "loginPW"));

        Driver.click(Driver.byId(root, "fg_select_account"));
        // Deletes the older account, the one now in the fields. This empties the name field and
        // removes that account from the file too.
        Driver.click(Driver.byId(list.getAdapter().getView(1, null, list), "fg_delete"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", text(root, "loginName"));
        assertEquals(1, AccountTools.getAccountFromFile(game).size());
        assertEquals(newer, AccountTools.getAccountFromFile(game).get(0).getUname());

        Driver.click(Driver.byId(root, "sy37_login_forget_pwd_btn"));
        AccountFlow.webPage(BaseWebDialog.class, "/account/forget_pwd", "0");
        // Backing out of the login dialog cancels the login, which reports failure 302 and leaves
        // no dialog.
        AccountFlow.back(shown(LoginDialog.class));
        assertEquals("onFailture 302 取消登录", AccountFlow.result());
        assertTrue(Driver.dialog() == null);
    }

    /** A register request opens the register page although an account is cached. */
    @Test
    public void registerRequestOpensTheRegisterPageWhenAnAccountIsCached() {
        AccountFlow.registered(game, "secret123");
        AbstractLoginController controller = UIVersionManager.getInstance(game).getLoginController();
        // Although an account is cached, a register request opens the register page, not
        // auto-login.
        controller.showRegisterDialog(null);
        View root = root(shown(LoginDialog.class));
        assertTrue(Driver.<ViewSwitcher>byId(root, "vs_view_container").getCurrentView() instanceof RegisterView);
        shown(LoginDialog.class).dismiss();
        controller.showLoginDialog(null);
        root = root(shown(LoginDialog.class));
        assertTrue(Driver.<ViewSwitcher>byId(root, "vs_view_container").getCurrentView() instanceof LoginView);
    }

    @Test
    public void logoutAndChangeAccountClearTheSessionAndTheLoginRunsAgain() {
        String first = AccountFlow.registered(game, "first123");
        String second = AccountFlow.registered(game, "second123");
        IAccountMod account = ModHelper.getAccountMod(game);
        press(game, "loginBtn");
        Driver.idleFor(2000);
        expectSignedIn(AccountFlow.result(), second, game);
        String secondUid = account.getUid();

        press(game, "logoutBtn");
        // Logout reports an empty success bundle and clears the uid, the token and the login flag.
        assertEquals("onSuccess Bundle[{}]", AccountFlow.result());
        assertEquals("", account.getUid() + account.getToken());
        assertFalse(AccountModImpl.isSQLoginSuccess);
        press(game, "loginBtn");
        // After logout, the cache still holds the second account, so auto-login picks it again.
        assertEquals(second, text(root(shown(AutoLoginDialog.class)), "text_account"));
        Driver.idleFor(2000);
        expectSignedIn(AccountFlow.result(), second, game);

        press(game, "changeAccountBtn");
        // Changing account clears the session at once and opens the login dialog instead of
        // auto-login.
        assertEquals("", account.getUid() + account.getToken());
        View root = root(shown(LoginDialog.class));
        Driver.type(root, "loginName", first);
        Driver.type(root, "loginPW", "first123");
        Driver.click(Driver.byId(root, "toLogin"));
        expectSignedIn(AccountFlow.result(), first, game);
        // The first account signed in under a different uid than the second.
        assertFalse(secondUid.equals(account.getUid()));
    }
}
