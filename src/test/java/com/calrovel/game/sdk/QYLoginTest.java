/*
 * End-to-end login tests that drive the SDK's login dialogs through real view clicks under
 * Robolectric and then check what reached the game. Each test starts from QYInitTest.reset() and
 * opens the SDK screen with the game's Login button. Fields are filled by resource id name, and
 * the test reads back the callback list QYGameActivity keeps, the login cookies and the saved
 * login history. The helpers oneKeyLogin and assertLoggedIn are reused by the pay and web tests,
 * so they fix what "logged in" means across the suite. Verification codes are read from QyRoutes
 * rather than from any screen.
 */
package com.calrovel.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.data.LoginHistoryService;
import com.calrovel.game.sdk.util.SdkUrl;
import com.calrovel.game.sdk.util.UserCookies;
import com.calrovel.game.sdk.util.Utils;
import com.calrovel.game.sdk.view.center.LoginHomeDialog;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.example.game.Driver;
import com.example.game.QYGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.QyRoutes;

@RunWith(RobolectricTestRunner.class)
public class QYLoginTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that callback indexes and saved login state start from the
        // same point in each one.
        QYInitTest.reset();
    }

    /** The game's Login button: SDKActivity(1) with LoginHomeDialog. */
    static Activity openLogin(QYGameActivity game) {
        Driver.click(Driver.byText(game.getWindow().getDecorView(), "Login"));
        return Driver.startNext(game);
    }

    /**
     * Reads a TextView's text by resource id name. Callers compare it with exact Chinese UI
     * strings, so a wording change on a screen breaks these asserts.
     */
    static String text(Activity sdk, String idName) {
        return Driver.<TextView>find(sdk, idName).getText().toString();
    }

    /** Types into a field once the screen on top holds it. */
    static void type(Activity sdk, String idName, String text) {
        Driver.<TextView>find(sdk, idName).setText(text);
    }

    /** One-key register, entering the game from OneKeyInfoView and skipping the bind-phone prompt. */
    static void oneKeyLogin(QYGameActivity game) {
        Activity sdk = openLogin(game);
        // Order matters here: the register result card is closed first, and then the bind-phone
        // prompt that follows is cancelled, which enters the game.
        Driver.click(Driver.find(sdk, "br_oneKeyRegister"));
        Driver.click(Driver.find(sdk, "iv_closeRegisterResult"));
        Driver.click(Driver.find(sdk, "btn_cancel"));
    }

    /** The code the stand-in server sent to a phone (it prints it and keeps it). */
    static String sentCode(final String phone) {
        // Polls for up to 5000 ms, because a code exists only after the server has handled the
        // send request. A null from lastCode means no code has arrived yet.
        Driver.await(() -> QyRoutes.lastCode(phone) != null, 5000);
        return QyRoutes.lastCode(phone);
    }

    /**
     * The index counts every callback since reset. A test's first login lands at 1, and each later
     * login is one higher. The method waits up to 5 s for the list to grow past index, then
     * requires the "210 " prefix and decodes the JSON after those four characters: "210
     * {...}".substring(4) is "{...}". The decoded msg must be 登录成功 (login succeeded) and the token
     * must not be empty.
     */
    static void assertLoggedIn(int index) {
        Driver.await(() -> QYGameActivity.callbacks.size() > index, 5000);
        String line = QYGameActivity.callbacks.get(index);
        assertTrue(line, line.startsWith("210 "));
        Map<String, Object> result = new JsonObjectCoder().decode(line.substring(4), null);
        assertEquals("登录成功", result.get("msg"));
        assertFalse(String.valueOf(result.get("token")).isEmpty());
    }

    @Test
    public void userNameRegisterSavesHistoryAndCookiesThenAutoLoginCountsDown() {
        QYGameActivity game = QYInitTest.initialized();
        Activity sdk = openLogin(game);
        Driver.click(Driver.find(sdk, "qy_user_name_register"));
        type(sdk, "edt_registerUserName", "player_auto");
        type(sdk, "edt_registerUserPassword", "secret123");
        type(sdk, "edt_registerUserRePassword", "secret123");
        Driver.click(Driver.find(sdk, "btn_registerUserName"));
        // Cancelling the bind-phone prompt that follows registration is what completes this login.
        Driver.click(Driver.find(sdk, "btn_cancel"));
        assertLoggedIn(1);
        // A successful login finishes the SDK activity.
        assertTrue(sdk.isFinishing());
        assertTrue(UserCookies.getInstance(game).isLogin());
        assertEquals("player_auto", UserCookies.getInstance(game).getAccount());
        // History keeps the password encrypted with the device id as the key, so decoding with
        // that same id must give back secret123.
        assertEquals("secret123", new MD5Decode().authcodeDecode(new LoginHistoryService(game)
                .findByAccount("player_auto").getPassword(), Utils.getInstance().getDeviceId(game)));

        Activity again = openLogin(game);
        // On the second open the login form is skipped: the account saved by the first login is
        // shown as logging in, with a countdown on the enter button.
        assertEquals("账号 player_auto 登录中...", text(again, "tv_loginAccount"));
        String countdown = text(again, "btn_switchLoginAccountSubmit");
        // The regex accepts 3 or 2 because a tick may already have passed by the time the text is
        // read.
        assertTrue(countdown, countdown.matches("进入游戏\\([23]\\)"));
        // After 1.1 s of looper time the label must have ticked. The callback count is still 2, so
        // the countdown has not logged in yet.
        Driver.idleFor(1100);
        assertNotEquals(countdown, text(again, "btn_switchLoginAccountSubmit"));
        assertEquals(2, QYGameActivity.callbacks.size());
        // Two more seconds run the countdown out. Cancelling the bind-phone prompt then lands the
        // second login at index 2.
        Driver.idleFor(2000);
        Driver.click(Driver.find(again, "btn_cancel"));
        assertLoggedIn(2);
    }

    @Test
    public void switchAccountRefusesWrongPasswordPickerSelectsAndDeletesCancelGives212() {
        QYGameActivity game = QYInitTest.initialized();
        oneKeyLogin(game);
        // The account made by the one-key login is the one expected later in the switch form and
        // in history.
        final String account = UserCookies.getInstance(game).getAccount();
        Activity sdk = openLogin(game);
        Driver.click(Driver.find(sdk, "tv_switchAccount"));
        final TextView name = Driver.find(sdk, "br_edit_account");
        TextView password = Driver.find(sdk, "edit_password");
        // The switch form fills from history after the click returns, so the test waits for the
        // account name before it reads the saved password.
        Driver.await(() -> account.equals(name.getText().toString()), 5000);
        String saved = password.getText().toString();
        assertFalse(saved.isEmpty());

        // A wrong password is refused with the 密码错误 (wrong password) toast and the dialog stays a
        // LoginHomeDialog. No callback is added, which is why the next login lands at index 2.
        password.setText("wrong_pass");
        Driver.click(Driver.find(sdk, "br_btn_enterGame"));
        Driver.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(Driver.dialog() instanceof LoginHomeDialog);

        Driver.click(Driver.find(sdk, "br_accountListArrow"));
        ListView list = Driver.find(sdk, "lv_histories");
        // Clicking a freshly built row 0 picks the first history entry, and that must put the
        // saved password back into the field.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Driver.idle();
        assertEquals(saved, password.getText().toString());
        Driver.click(Driver.find(sdk, "br_btn_enterGame"));
        Driver.click(Driver.find(sdk, "btn_cancel"));
        assertLoggedIn(2);

        Activity again = openLogin(game);
        Driver.click(Driver.find(again, "tv_switchAccount"));
        Driver.click(Driver.find(again, "br_accountListArrow"));
        list = Driver.find(again, "lv_histories");
        // Deleting row 0 empties the list and removes the account from LoginHistoryService, so the
        // one-key account was the only saved entry.
        Driver.click(Driver.byId(list.getAdapter().getView(0, null, list), "ll_delete"));
        assertEquals(0, list.getAdapter().getCount());
        assertNull(new LoginHistoryService(game).findByAccount(account));
        // Back is pressed twice on the top dialog. After that the game hears 212 取消登录 (login
        // cancelled) at index 3, right after the login at 2, and the SDK activity finishes.
        Driver.dialog().onBackPressed();
        Driver.dialog().onBackPressed();
        Driver.idle();
        assertEquals("212 取消登录", QYGameActivity.callbacks.get(3));
        assertTrue(again.isFinishing());
    }

    @Test
    public void oneKeyRegisterShowsCredentialsThenBindsPhoneWithCode() throws Exception {
        QYGameActivity game = QYInitTest.initialized();
        Activity sdk = openLogin(game);
        Driver.click(Driver.find(sdk, "br_oneKeyRegister"));
        String account = text(sdk, "tv_resultAccount");
        // One-key register shows a generated account starting with qy and a non-empty password on
        // the result card.
        assertTrue(account, account.startsWith("qy"));
        assertFalse(text(sdk, "tv_resultPassword").isEmpty());
        Driver.click(Driver.find(sdk, "iv_closeRegisterResult"));
        Driver.click(Driver.find(sdk, "btn_bind"));
        type(sdk, "edit_account", "13900000002");
        Driver.click(Driver.find(sdk, "btn_sendVerifyCode"));
        // The code the server issued to this number is typed in directly, so binding does not
        // depend on reading it from the screen.
        type(sdk, "edit_verifyCode", sentCode("13900000002"));
        Driver.click(Driver.find(sdk, "btn_confirm"));
        assertLoggedIn(1);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Binding a phone leaves the logged-in account unchanged: the cookie still holds the
        // generated qy account, not the phone number.
        assertEquals(account, UserCookies.getInstance(game).getAccount());
    }

    @Test
    public void phoneRegisterWithCodeShowsClauseAndLetsResendAfterCountdown() throws Exception {
        QYGameActivity game = QYInitTest.initialized();
        Activity sdk = openLogin(game);
        Driver.click(Driver.find(sdk, "br_phoneNumberRegister"));
        Driver.click(Driver.find(sdk, "tv_clause"));
        WebView clause = Driver.find(sdk, "qy_clause_web_view");
        // The clause link loads the page under QyRoutes.HOST. qy_cancel closes it before the form
        // is filled in.
        assertEquals(QyRoutes.HOST + "/page/clause", shadowOf(clause).getLastLoadedUrl());
        Driver.click(Driver.find(sdk, "qy_cancel"));

        type(sdk, "edit_account", "13800000001");
        final Button send = Driver.find(sdk, "btn_sendVerifyCode");
        Driver.click(send);
        String code = sentCode("13800000001");
        // After sending, the button text ends in 秒后重试 (seconds before retry), and the button is
        // both disabled and unclickable.
        Driver.await(() -> send.getText().toString().endsWith("秒后重试"), 5000);
        assertFalse(send.isEnabled() || send.isClickable());
        // Idling the looper a full 60 s lets the countdown end, and both flags come back so that a
        // code can be sent again.
        Driver.idleFor(60000);
        assertTrue(send.isEnabled() && send.isClickable());

        type(sdk, "edit_verifyCode", code);
        type(sdk, "edit_password", "phonepass1");
        Driver.click(Driver.find(sdk, "btn_register"));
        assertLoggedIn(1);
        // A phone registration logs in with the phone number itself as the account.
        assertEquals("13800000001", UserCookies.getInstance(game).getAccount());
    }

    @Test
    public void userTempDecodesOnlyWithItsKeyAndContainerTakesLoginMapsOnlyFromTheSdk() throws Exception {
        // A round trip under SdkUrl.AUTH_KEY gives back the plain text, Chinese characters
        // included. Any other key decodes to an empty string.
        String userTemp = new MD5Encode().authEncode("密码pass1", SdkUrl.AUTH_KEY);
        assertEquals("密码pass1", new MD5Decode().authcodeDecode(userTemp, SdkUrl.AUTH_KEY));
        assertEquals("", new MD5Decode().authcodeDecode(userTemp, "another_key"));

        // The URL, token and name keys are all filled with forged values. getUserToken staying
        // null shows that initData ignored the map for this caller.
        Map<String, Object> forged = new HashMap<>();
        for (String key : new String[]{"webViewUrl", "payWebViewUrl", "aliPayNotifyUrl", "aliPayCoinNotifyUrl",
                "userToken", "gameName"}) {
            forged.put(key, "forged");
        }
        // called through reflection, the caller is not SDK code
        LoginDataContainer.class.getMethod("initData", Map.class).invoke(LoginDataContainer.getInstance(), forged);
        assertNull(LoginDataContainer.getInstance().getUserToken());
    }
}
