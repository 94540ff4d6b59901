package com.example.game;

import android.app.Activity;
import android.view.View;

import com.calrovel.game.sdk.activity.QYSplashActivity;
import com.calrovel.game.sdk.data.InitDataContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example's run under Robolectric (started by {@link Launcher}, not by the test suite): opens the launch
 * screen and presses each button of the example activity in turn, answering the SDK's screens as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        if ("bz".equals(Launcher.arg(0, "qy"))) {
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

    private static void press(Activity activity, String button) {
        System.out.println("[press] " + button);
        Driver.click(Driver.byText(activity.getWindow().getDecorView(), button));
    }

    private static void awaitCallbacks(int more) {
        int expected = QYGameActivity.callbacks.size() + more;
        Driver.await(() -> QYGameActivity.callbacks.size() >= expected, 5000);
    }
}
