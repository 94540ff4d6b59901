package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvazo.common.dialog.BaseWebDialog;
import com.calrovel.game.sdk.activity.QYSplashActivity;
import com.calrovel.game.sdk.data.InitDataContainer;
import com.calrovel.game.sdk.data.LoginDataContainer;
import com.calrovel.game.sdk.platform.huanjuyou.HuanJuYouSdkImpl;
import com.calrovel.game.sdk.widget.floating.FloatingView;
import com.daldara.game.sdk.platform.quick.QuickSdkImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;


import standin.QyRoutes;
import standin.StandInServer;

/**
 * The example's run under Robolectric (started by {@link Launcher}, not by the test suite): opens the launch
 * screen and presses each button of the example activity in turn, answering the SDK's screens as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // Started here, in the sandbox, so that the switches the run sets are the ones the server reads.
        System.out.println("[server] stand-in server on 127.0.0.1:" + StandInServer.start().port());
        String mode = Launcher.arg(0, "qy");
        if ("bz".equals(mode)) {
            runBz(Launcher.arg(1, "player01"), Launcher.arg(2, "secret123"), Launcher.arg(3, "8"),
                    Launcher.arg(4, "origin"));
            return;
        }
        if ("huanjuyou".equals(mode) || "quick".equals(mode)) {
            runChannel(mode);
            return;
        }
        runQy(Launcher.arg(1, "player01"), Launcher.arg(2, "secret123"), Launcher.arg(3, "张三"),
                Launcher.arg(4, "110101199003074514"));
    }

    private void runQy(String account, String password, String realName, String idNumber) {
        // Launch screen: agreement and permission dialogs, then the game activity named in the manifest.
        Activity splash = Robolectric.buildActivity(QYSplashActivity.class).setup().get();
        Driver.screen(splash);
        Driver.idleFor(3100);
        Driver.click(Driver.byId(Driver.top(splash), "agree_btn"));
        Driver.click(Driver.byId(Driver.top(splash), "agree_btn"));
        // Robolectric hands started activities back newest first.
        Activity permission = Driver.startNext(Driver.startNext(splash));
        QYGameActivity game = (QYGameActivity) Driver.startNext(splash);
        Driver.answerPermissions(permission, true);

        press(game, "Init");
        // The permissions are granted by now, so the permission step passes straight on to /init.
        Driver.startNext(game);
        Driver.await(() -> InitDataContainer.getInstance().isInitSuc(), 5000);
        Driver.idleFor(2500);

        // Login: register the account by user name, then skip the bind-phone prompt.
        press(game, "Login");
        Activity sdk = Driver.startNext(game);
        Driver.click(Driver.byId(Driver.top(sdk), "qy_user_name_register"));
        View top = Driver.top(sdk);
        Driver.type(top, "edt_registerUserName", account);
        Driver.type(top, "edt_registerUserPassword", password);
        Driver.type(top, "edt_registerUserRePassword", password);
        Driver.click(Driver.byId(top, "btn_registerUserName"));
        Driver.await(() -> Driver.byId(Driver.top(sdk), "btn_cancel") != null, 5000);
        Driver.click(Driver.byId(Driver.top(sdk), "btn_cancel"));
        Driver.idle();

        // Pay: the pay page (Robolectric's WebView runs no page script, so the run fetches the page as the
        // WebView would and calls its bridge as the page's buttons do): Alipay answers unpaid, then cancel.
        press(game, "Pay");
        Activity pay = Driver.startNext(game);
        WebView page = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        String html = Driver.fetch(shadowOf(page).getLastLoadedUrl());
        String orderNum = html.replaceFirst("(?s).*androidAliPay\\('1','1','([^']*)'\\).*", "$1");
        Driver.bridge(page, "androidAliPay", "1", "1", orderNum);
        Driver.bridge(page, "payCancel");

        // The floating button: shown over the game, a tap opens its menu, then it is hidden again.
        press(game, "Show float");
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window instanceof FloatingView) {
                System.out.println("[screen] " + window.getClass().getName());
                window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
                window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
                Driver.idle();
                System.out.println("[screen] floating menu with " + LoginDataContainer.getInstance().getFloatingItemList().size() + " items");
            }
        }
        press(game, "Hide float");

        press(game, "Report role");
        awaitCallbacks(1);
        press(game, "Check age");
        awaitCallbacks(1);
        press(game, "Report adult");
        awaitCallbacks(1);
        press(game, "Real name");
        View identify = Driver.top(game);
        Driver.type(identify, "edit_realName", realName);
        Driver.type(identify, "edit_certificationNumber", idNumber);
        Driver.click(Driver.byId(identify, "btn_confirm"));
        awaitCallbacks(1);
        press(game, "Logout");
        press(game, "Exit");
    }

    /** The QY example with a channel adapter named in the channel config: the channel signs the player in. */
    private void runChannel(String channel) {
        QyRoutes.loginMode = 2;
        QYGameActivity game = Robolectric.buildActivity(QYGameActivity.class).setup().get();
        Driver.screen(game);
        Driver.initWithChannel(game, "quick".equals(channel) ? QuickSdkImpl.class.getName()
                : HuanJuYouSdkImpl.class.getName());
        press(game, "Login");
        if ("quick".equals(channel)) {
            Driver.click(Driver.byText(Driver.top(game), "登录"));
        }
        awaitCallbacks(1);
        press(game, "Pay");
        awaitCallbacks(1);
        press(game, "Report role");
        awaitCallbacks(1);
        press(game, "Logout");
        press(game, "Exit");
        // Leaving is the channel's own dialog; the example stays in the game.
        Driver.click(Driver.byText(Driver.top(game), "取消"));
    }

    private void runBz(String account, String password, String money, String uiVersion) {
        // The SDK's config picks the login UI; it is read when the demo starts the SDK.
        Driver.useBzUiVersion(RuntimeEnvironment.getApplication(), uiVersion);
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        Driver.screen(demo);
        awaitResults(demo, 1);

        pressId(demo, "loginBtn");
        if ("360".equals(uiVersion)) {
            // One-key registration screen; its other-register link opens the register page with the server's
            // proposed account, and the registration result screen enters the game.
            Driver.click(Driver.find(demo, "tv_other_reg"));
            Driver.await(() -> Driver.<TextView>byId(Driver.top(demo), "et_account").length() > 0, 5000);
            Driver.click(Driver.byId(Driver.top(demo), "tv_reg"));
            Driver.click(Driver.find(demo, "tv_enter_game"));
        } else if ("social".equals(uiVersion)) {
            // QQ sign-in: the platform's screen answers signed in, the game relays the result, the player accepts
            // the user agreement page.
            Driver.click(Driver.find(demo, "qq_login"));
            ShadowActivity.IntentForResult asked = shadowOf(demo).getNextStartedActivityForResult();
            shadowOf(demo).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
            Driver.idle();
            WebView agreement = Driver.find(demo, "webView");
            ((BaseWebDialog.JsObj) shadowOf(agreement).getJavascriptInterface("fee")).enClose("1", "");
            Driver.idle();
        } else {
            // No account on this device yet, so the SDK offers one-key registration; its other-register link
            // opens the register page, where the account given on the command line is registered.
            Driver.click(Driver.find(demo, "sy37_reg_text_by_email"));
            View register = Driver.top(demo);
            Driver.type(register, "regName", account);
            Driver.type(register, "regPW", password);
            Driver.click(Driver.byId(register, "regBtn"));
        }
        awaitResults(demo, 1);

        // Share: the share source from the server, its picture, the social SDK's share to WeChat.
        pressId(demo, "wxShareBtn");
        awaitResults(demo, 1);

        // Pay the fixed amount at the native cashier with Alipay (the stand-in answers unpaid), then the amount
        // typed into the demo's field; leaving the cashier asks to confirm and cancels.
        pressId(demo, "payBtn");
        Driver.click(Driver.find(demo, "rb_alipay"));
        awaitResults(demo, 1);
        Driver.type(demo.getWindow().getDecorView(), "et_money", money);
        pressId(demo, "payBtn2");
        Driver.find(demo, "rb_alipay");
        Driver.dialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Driver.click(Driver.find(demo, "tv_cancel"));
        awaitResults(demo, 1);

        // Change account opens the login page; logout clears the account.
        pressId(demo, "changeAccountBtn");
        if ("origin".equals(uiVersion)) {
            View login = Driver.top(demo);
            Driver.type(login, "loginPW", password);
            Driver.click(Driver.byId(login, "toLogin"));
            awaitResults(demo, 1);
        }
        pressId(demo, "logoutBtn");
    }

    private static void pressId(Activity activity, String id) {
        System.out.println("[press] " + id);
        Driver.click(Driver.byId(activity.getWindow().getDecorView(), id));
    }

    private static void awaitResults(Activity demo, int more) {
        int expected = DemoActivity.results.size() + more;
        Driver.await(() -> DemoActivity.results.size() >= expected, 15000);
    }

    /** Clicks the control with this text on the activity's window. */
    private static void press(Activity activity, String button) {
        System.out.println("[press] " + button);
        Driver.click(Driver.byText(activity.getWindow().getDecorView(), button));
    }

    /** Waits for the game to hear more callbacks, letting the main thread's clock run on meanwhile. */
    private static void awaitCallbacks(int more) {
        int expected = QYGameActivity.callbacks.size() + more;
        for (int i = 0; i < 100 && QYGameActivity.callbacks.size() < expected; i++) {
            Driver.idleFor(100);
            Driver.await(() -> QYGameActivity.callbacks.size() >= expected, 50);
        }
    }
}
