/*
 * Exercises the 360 login UI: auto-account register with a QR code, a register request made in
 * code, phone register, and the captcha after repeated wrong passwords. page finds the
 * ViewSwitcher in the shown LoginDialog360 and asserts the current page's type, so each step
 * checks where it is before typing. toGame builds a listener that writes results in the same
 * strings as the game's, so AccountFlow.result reads calls made straight to the login controller
 * too. tearDown turns off AccountRoutes.registerQrCode, which one test sets, before the shared
 * reset.
 */
package com.ralrotia.account;

import static com.ralrotia.account.AccountFlow.press;
import static com.ralrotia.account.AccountFlow.root;
import static com.ralrotia.account.AccountFlow.shown;
import static com.ralrotia.account.AccountFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ViewSwitcher;

import com.belvazo.common.mod.account.ILoginListener;
import com.example.game.DemoActivity;
import com.example.game.Driver;
import com.ralrotia.account.captcha.CaptchaDialog;
import com.ralrotia.account.controller.UIVersionManager;
import com.ralrotia.account.view.ui360.LoginDialog360;
import com.ralrotia.account.view.ui360.LoginView360;
import com.ralrotia.account.view.ui360.OneKeyRegisterDialog360;
import com.ralrotia.account.view.ui360.RegSuccessDialog360;
import com.ralrotia.account.view.ui360.RegisterView360;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.AccountRoutes;

/** The 360 login UI, picked by the SDK config, from the demo game's buttons. */
@RunWith(RobolectricTestRunner.class)
public class V360UiTest {

    private DemoActivity game;

    @Before
    public void setUp() throws Exception {
        Driver.useBzUiVersion(RuntimeEnvironment.getApplication(), "360");
        game = AccountFlow.started();
    }

    @After
    public void tearDown() throws Exception {
        // registerQrCode is static, so left on it would change the success dialog in later tests.
        AccountRoutes.registerQrCode = false;
        AccountFlow.reset();
    }

    /** The page the login dialog shows, once it is of the given type. */
    private static View page(Class<? extends View> type) {
        ViewSwitcher switcher = Driver.byId(root(shown(LoginDialog360.class)), "vs_view_container");
        assertTrue(type.isInstance(switcher.getCurrentView()));
        return switcher.getCurrentView();
    }

    private static ILoginListener toGame() {
        return new ILoginListener() {
            @Override
            public void onSuccess(Map<String, String> data) {
                DemoActivity.results.add("onSuccess " + data);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The onFailture spelling matches the strings the other tests compare against.
                DemoActivity.results.add("onFailture " + code + " " + msg);
            }
        };
    }

    @Test
    public void oneKeyDialogLeadsToAutoAccountRegisterWithQrCodeThenChangeAccountSignsIn() {
        // Turned on so the register answer carries a QR code for the success dialog.
        AccountRoutes.registerQrCode = true;
        press(game, "loginBtn");
        Driver.click(Driver.byId(root(shown(OneKeyRegisterDialog360.class)), "tv_other_reg"));
        View root = page(RegisterView360.class);
        // The account and password fields fill in after the page opens.
        assertTrue(Driver.await(() -> text(root, "et_account").length() > 0, 5000));
        String name = text(root, "et_account");
        String password = text(root, "et_pwd");
        Driver.click(Driver.byId(root, "tv_reg"));

        View success = root(shown(RegSuccessDialog360.class));
        assertTrue(text(success, "tv_account").contains(name));
        assertTrue(text(success, "tv_password").contains(password));
        // The QR block shows because registerQrCode is on.
        assertEquals(View.VISIBLE, Driver.byId(success, "ll_qr_container").getVisibility());
        assertEquals("扫码下载游戏", text(success, "tv_qr_msg"));
        Driver.click(Driver.byId(success, "tv_enter_game"));
        assertTrue(AccountFlow.result().contains("username=" + name));

        // Change account opens the login page with the new name filled in, and login then works
        // without typing anything.
        press(game, "changeAccountBtn");
        View login = page(LoginView360.class);
        assertEquals(name, text(login, "et_account"));
        Driver.click(Driver.byId(login, "tv_login"));
        assertTrue(AccountFlow.result().contains("username=" + name));
    }

    /** A register request opens the register page although an account is cached; phone mode registers. */
    @Test
    public void registerRequestOpensTheRegisterPageAndAPhoneRegisters() {
        // Leaves a cached account with this password, which the register request must go past.
        AccountFlow.registered(game, "secret123");
        // Called on the login controller directly, not through a game button, so toGame's listener
        // carries the result.
        UIVersionManager.getInstance(game).getLoginController().showRegisterDialog(toGame());
        View root = page(RegisterView360.class);

        Driver.click(Driver.byId(root, "tv_other_reg"));
        // On the register page the same tv_other_reg id switches to phone mode, which the title
        // shows.
        assertEquals("手机注册", text(root, "tv_title"));
        Driver.type(root, "et_phone_number", "13800000360");
        Driver.click(Driver.byId(root, "tv_get_verify_code"));
        assertTrue(Driver.await(() -> AccountRoutes.lastCode("13800000360") != null, 5000));
        Driver.type(root, "et_verify_code", AccountRoutes.lastCode("13800000360"));
        Driver.click(Driver.byId(root, "tv_reg"));
        assertTrue(AccountFlow.result().contains("username=13800000360"));
    }

    /** Captcha: the third wrong password opens it; a passed captcha repeats the login, a refused one ends it. */
    @Test
    public void loginAnsweredWithACaptchaRepeatsItOnceTheCaptchaIsPassed() {
        String name = AccountFlow.registered(game, "secret123");
        press(game, "changeAccountBtn");
        View login = page(LoginView360.class);
        Driver.type(login, "et_account", name);
        Driver.type(login, "et_pwd", "wrong123");
        // Three wrong logins. Each waits for a toast or the captcha; resetting ShadowToast first
        // keeps an earlier pass's toast from counting.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            Driver.click(Driver.byId(login, "tv_login"));
            assertTrue(Driver.await(() -> ShadowToast.getLatestToast() != null || Driver.dialog() instanceof CaptchaDialog, 5000));
        }
        CaptchaDialog first = shown(CaptchaDialog.class);
        // The first answer brings up a different CaptchaDialog rather than ending the login; the
        // second ends it with a failure toast.
        AccountFlow.webPage(CaptchaDialog.class, "/account/captcha", "1");
        assertNotSame(first, shown(CaptchaDialog.class));
        AccountFlow.webPage(CaptchaDialog.class, "/account/captcha", "0");
        assertTrue(Driver.await(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The login button is enabled again after the refusal, so the right password can be tried.
        assertTrue(Driver.byId(login, "tv_login").isEnabled());

        Driver.type(login, "et_pwd", "secret123");
        Driver.click(Driver.byId(login, "tv_login"));
        assertTrue(AccountFlow.result().contains("username=" + name));
    }
}
