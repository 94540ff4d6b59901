/*
 * Drives the origin UI's registration paths from the demo game's login button and checks what
 * reaches the game in DemoActivity.results and what AccountCache keeps. Each test starts from
 * AccountFlow.started() and ends with AccountFlow.reset(), so no test relies on state left by
 * another. registerPage reaches the register page by way of the one-key dialog, and the account
 * and phone tests build on it. The one-key test covers the SMS path instead: the permission
 * request, the no-SIM toast, the sent message, then the polled result.
 */
package com.ralrotia.account;

import static com.ralrotia.account.AccountFlow.expectSignedIn;
import static com.ralrotia.account.AccountFlow.press;
import static com.ralrotia.account.AccountFlow.root;
import static com.ralrotia.account.AccountFlow.shown;
import static com.ralrotia.account.AccountFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ViewSwitcher;

import com.belvazo.common.dialog.BaseWebDialog;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.view.ui.LoginDialog;
import com.ralrotia.account.view.ui.OneKeyRegisterDialog;
import com.ralrotia.account.view.ui.RegSuccessDialog;
import com.ralrotia.account.view.ui.RegisterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.AccountRoutes;

/** Registration with the origin UI on a device without an account: one-key by SMS, account and phone register. */
@RunWith(RobolectricTestRunner.class)
public class OriginRegisterTest {

    /**
     * The demo activity started in setUp; each test presses its buttons by id.
     */
    private DemoActivity game;

    @Before
    public void setUp() throws Exception {
        // Starting the game initializes the SDK, so results already holds the init answer (see
        // BelvaZoInitTest) before any button is pressed.
        game = AccountFlow.started();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the SDK's shared state; after it ModHelper holds no account module, as
        // BelvaZoInitTest checks.
        AccountFlow.reset();
    }

    /** Login button, then "other register" on the one-key dialog: the login dialog on its register page. */
    private View registerPage() {
        press(game, "loginBtn");
        // The one-key dialog comes first; this link leaves it for the login dialog.
        Driver.click(Driver.byId(root(shown(OneKeyRegisterDialog.class)), "sy37_reg_text_by_email"));
        View root = root(shown(LoginDialog.class));
        // The login dialog can open on another page, so the switcher's current view is checked
        // before the tests type into it.
        assertTrue(Driver.<ViewSwitcher>byId(root, "vs_view_container").getCurrentView() instanceof RegisterView);
        return root;
    }

    /**
     * Three passes through the one-key dialog: leaving it for the login dialog and backing out, a
     * missing SIM, then a real send that ends signed in.
     */
    @Test
    public void oneKeyRegisterSendsTheSmsPollsTheResultAndSignsIn() {
        press(game, "loginBtn");
        // This link opens the login dialog, and backing out of it reaches the game as failure 302.
        Driver.click(Driver.byId(root(shown(OneKeyRegisterDialog.class)), "sy37_reg_by_phone_text_has_account"));
        AccountFlow.back(shown(LoginDialog.class));
        assertEquals("onFailture 302 取消登录", AccountFlow.result());

        press(game, "loginBtn");
        View root = root(shown(OneKeyRegisterDialog.class));
        Driver.click(Driver.byId(root, "regByPhoneBtnLayout"));
        // The first tap only requests SEND_SMS; once it is granted, the next tap goes on to the
        // SIM check.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        Driver.answerPermissions(game, true);
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM absent, the tap stops at a toast and sends nothing; backing out again gives
        // the same 302 failure.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Driver.click(Driver.byId(root, "regByPhoneBtnLayout"));
        assertEquals("SIM卡不可用", ShadowToast.getTextOfLatestToast());
        AccountFlow.back(shown(LoginDialog.class));
        assertEquals("onFailture 302 取消登录", AccountFlow.result());

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        press(game, "loginBtn");
        Driver.click(Driver.byId(root(shown(OneKeyRegisterDialog.class)), "regByPhoneBtnLayout"));
        // The message may not be sent by the time the click returns, so the test waits up to 5
        // seconds for the SmsManager shadow to record it.
        assertTrue(Driver.await(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null, 5000));
        assertEquals("106900001234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // Only the ZC prefix of the text is checked, not the rest.
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("ZC"));
        // The send time anchors the check below that sign-in came no sooner than a second poll.
        long sent = SystemClock.uptimeMillis();
        // Each pass idles half a second so the poll's callbacks can run. The loop ends once a
        // result beyond the init answer arrives, or fails after 10 seconds.
        assertTrue(Driver.await(() -> {
            Driver.idleFor(500);
            return DemoActivity.results.size() > 1;
        }, 10000));
        assertTrue(SystemClock.uptimeMillis() - sent >= 3000); // the first poll answers "not arrived yet"
        String result = AccountFlow.result();
        String name = AccountCache.getUsername(game);
        expectSignedIn(result, name, game);
        // The cached password equals the one AccountRoutes holds for the generated name, so the
        // one-key path stored working credentials.
        assertEquals(AccountRoutes.passwordOf(name), AccountCache.getPassword(game));
        assertFalse(Driver.dialog() instanceof OneKeyRegisterDialog);
    }

    /**
     * The register page is filled with an account the server picks. Registering shows it, saves a
     * picture of it and waits for the player before signing in.
     */
    @Test
    public void accountRegisterOfTheServersAutoAccountShowsTheCredentialsSavesThemAndEntersTheGame() {
        View root = registerPage();
        // The name field fills in after the page opens, so the test waits until it is not empty.
        assertTrue(Driver.await(() -> !text(root, "regName").isEmpty(), 5000));
        String name = text(root, "regName");
        String password = text(root, "regPW");
        // The name is not registered yet: AccountRoutes holds no password for it until regBtn is
        // pressed.
        assertNull(AccountRoutes.passwordOf(name));

        Driver.click(Driver.byId(root, "regBtn"));
        View success = root(shown(RegSuccessDialog.class));
        assertEquals("帐号：" + name, text(success, "auto_regs_account"));
        assertEquals("密码：" + password, text(success, "auto_regs_pwd"));
        // Registering stored exactly the password that was shown.
        assertEquals(password, AccountRoutes.passwordOf(name));
        Driver.idleFor(600);
        // Idling first lets the picture save run. The file goes under the Pictures dir and is
        // named 37_ plus the account name, e.g. 37_abc.png.
        assertTrue(new File(game.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "37_" + name + ".png").length() > 0);
        // The game has heard only the init answer so far; the sign-in is reported only on the
        // enter-game button.
        assertEquals(1, DemoActivity.results.size());
        Driver.click(Driver.byId(success, "auto_regs_gogame"));
        expectSignedIn(AccountFlow.result(), name, game);
    }

    /**
     * Phone register: the two policy links, the 60-second code button, the clause check and a
     * sign-in under the phone number.
     */
    @Test
    public void phoneRegisterWithTheSentCodeAfterTheClauseIsTicked() throws Exception {
        View root = registerPage();
        Driver.click(Driver.byId(root, "sy37_reg_text_by_phone"));
        assertEquals(View.VISIBLE, Driver.byId(root, "ll_phone_reg_container").getVisibility());
        Driver.click(Driver.byId(root, "tv_reg_policy"));
        // Each link opens a BaseWebDialog on its own path, which AccountFlow.webPage checks and
        // answers before the next tap.
        AccountFlow.webPage(BaseWebDialog.class, "/account/policy", "0");
        Driver.click(Driver.byId(root, "sy37_reg_clause_text"));
        AccountFlow.webPage(BaseWebDialog.class, "/account/protocol", "0");

        // Builds 139 plus 8 digits from 10000000 to 99999999, e.g. a remainder of 5 gives
        // 13910000005, so repeated runs rarely reuse a phone.
        String phone = "139" + (10000000 + System.nanoTime() % 90000000);
        Driver.type(root, "sy37_account_edit_phoneNum", phone);
        View getCode = Driver.byId(root, "sy37_btn_getVerifyCode");
        Driver.click(getCode);
        // Once the code is sent the button counts down from 59 seconds and stays disabled.
        assertTrue(Driver.await(() -> "59秒".equals(text(root, "sy37_btn_getVerifyCode")), 5000));
        assertFalse(getCode.isEnabled());
        Driver.idleFor(1000);
        assertEquals("58秒", text(root, "sy37_btn_getVerifyCode"));
        // After the full minute the button shows its get-code label again and is enabled.
        Driver.idleFor(60000);
        assertEquals("获取验证码", text(root, "sy37_btn_getVerifyCode"));
        assertTrue(getCode.isEnabled());

        // The code AccountRoutes last issued for this phone.
        Driver.type(root, "sy37_account_edit_verifyCode", AccountRoutes.lastCode(phone));
        // With the clause unticked, regBtn stops at a toast and sends no register request.
        Driver.<CheckBox>byId(root, "sy37_reg_clause").setChecked(false);
        Driver.click(Driver.byId(root, "regBtn"));
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500); // the register button drops a second tap within half a second
        Driver.<CheckBox>byId(root, "sy37_reg_clause").setChecked(true);
        Driver.click(Driver.byId(root, "regBtn"));
        expectSignedIn(AccountFlow.result(), phone, game);
        // The phone is cached in its own field, apart from the username.
        assertEquals(phone, AccountCache.getPhone(game));
    }
}
