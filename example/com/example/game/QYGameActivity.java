/*
 * Builds a vertical column of buttons in code, each running one QYSdkManager call through
 * addButton. addButton catches SDKCallbackListenerNullException and records its message as a
 * callback. Every outcome goes through heard into the static callbacks list, which ExampleRun's
 * awaitCallbacks counts. That covers the shared printer listener, the check-age results and the
 * exit-handling flag. The activity's onCreate, onResume, onPause and onActivityResult are
 * forwarded to the SDK singleton.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calrovel.game.sdk.QYGameRoleType;
import com.calrovel.game.sdk.QYSdkManager;
import com.calrovel.game.sdk.QYSdkSetting;
import com.calrovel.game.sdk.data.bean.QYGameRoleInfo;
import com.calrovel.game.sdk.platform.QYPayData;
import com.calrovel.game.sdk.task.DataCallBack;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SDKCallbackListenerNullException;

import java.util.ArrayList;
import java.util.List;

/**
 * The host game's activity for the QY SDK (the QYJumpMainActivity target): one button per SDK call, each calling
 * QYSdkManager as a game would, and every SDK callback printed.
 */
public class QYGameActivity extends Activity {

    /**
     * These are sent only through the QYSdkSetting built when Init is pressed.
     */
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "qy-demo-app-key";

    /** The birthday reportAdult sends; the launcher sets it from the command line. */
    public static String birthday = "2000-01-01";

    /** Every callback the game heard, as "code msg", in order. */
    public static final List<String> callbacks = new ArrayList<>();

    /**
     * This listener is passed to init, login, role report, pay, adult report, real-name and exit,
     * and is set as the logout listener. Each (code, msg) becomes one "code msg" line.
     */
    private final SDKCallBackListener printer = new SDKCallBackListener() {
        @Override
        public void callBack(int code, String msg) {
            heard(code + " " + msg);
        }
    };

    /**
     * Appends before printing; counting waiters rely on every outcome adding exactly one entry.
     */
    static void heard(String line) {
        callbacks.add(line);
        System.out.println("[callback] " + line);
    }

    /**
     * Assigned in onCreate before any addButton call, since addButton adds each new button to this
     * column.
     */
    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        setContentView(buttons);
        // The SDK receives onCreate before any button can run.
        QYSdkManager.defaultSDK().onCreate(this);
        // The Logout button's logout() takes no listener, so its outcome reaches the game only
        // through the listener registered here.
        QYSdkManager.defaultSDK().setOnLogoutListener(printer);

        addButton("Init", new ButtonAction() {
            public void run() throws SDKCallbackListenerNullException {
                QYSdkSetting setting = new QYSdkSetting();
                setting.setAppid(APP_ID);
                setting.setAppkey(APP_KEY);
                QYSdkManager.defaultSDK().initSDK(QYGameActivity.this, setting, printer);
            }
        });
        addButton("Login", new ButtonAction() {
            public void run() throws SDKCallbackListenerNullException {
                QYSdkManager.defaultSDK().login(QYGameActivity.this, printer);
            }
        });
        addButton("Report role", new ButtonAction() {
            public void run() throws SDKCallbackListenerNullException {
                QYGameRoleInfo role = new QYGameRoleInfo();
                role.setServerId("1");
                role.setServerName("Server 1");
                role.setRoleId("r100");
                role.setRoleName("Hero");
                role.setRoleLevel("10");
                // JOIN_SERVER is the upload type; the server and role values are fixed and match
                // those the Pay button sends.
                role.setUploadType(QYGameRoleType.JOIN_SERVER);
                QYSdkManager.defaultSDK().reportGameRole(QYGameActivity.this, role, printer);
            }
        });
        addButton("Check age", new ButtonAction() {
            public void run() throws SDKCallbackListenerNullException {
                // Check age reports through DataCallBack instead of printer. Success and error
                // each add one line, while onFinish adds none.
                QYSdkManager.defaultSDK().checkAge(new DataCallBack<Integer>() {
                    public void onSuccess(Integer ageType) {
                        heard("age type " + ageType);
                    }

                    public void onError(String msg) {
                        heard("age error " + msg);
                    }

                    public void onFinish() {
                    }
                });
            }
        });
        addButton("Report adult", new ButtonAction() {
            public void run() throws SDKCallbackListenerNullException {
                QYSdkManager.defaultSDK().reportAdult(QYGameActivity.this, birthday, printer);
            }
        });
        addButton("Real name", new ButtonAction() {
            public void run() throws SDKCallbackListenerNullException {
                // The listener is registered before the popup opens, so confirming the real-name
                // form reports to printer.
                QYSdkManager.defaultSDK().setOnAuthenticationListener(QYGameActivity.this, printer);
                QYSdkManager.defaultSDK().showRealNamePopup(QYGameActivity.this);
            }
        });
        addButton("Pay", new ButtonAction() {
            public void run() throws SDKCallbackListenerNullException {
                QYPayData payData = new QYPayData();
                // The order number carries the current milliseconds, making each press distinct.
                // The amount is fixed at 6.
                payData.setBoRanOrderNum("game-order-" + System.currentTimeMillis());
                payData.setMoney(6f);
                payData.setProductName("60钻石");
                payData.setServerId("1");
                payData.setRoleId("r100");
                payData.setRoleName("Hero");
                QYSdkManager.defaultSDK().pay(QYGameActivity.this, payData, printer);
            }
        });
        addButton("Show float", new ButtonAction() {
            public void run() {
                QYSdkManager.defaultSDK().showFloatingButton(QYGameActivity.this);
            }
        });
        addButton("Hide float", new ButtonAction() {
            public void run() {
                QYSdkManager.defaultSDK().hideFloatingButton();
            }
        });
        addButton("Logout", new ButtonAction() {
            public void run() {
                QYSdkManager.defaultSDK().logout();
            }
        });
        addButton("Exit", new ButtonAction() {
            public void run() {
                // Passes a synthetic back-key down event. The returned flag is recorded as its own
                // line, separate from anything printer hears.
                boolean handled = QYSdkManager.defaultSDK().exitGame(QYGameActivity.this, KeyEvent.KEYCODE_BACK,
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), printer);
                heard("exit handled by the SDK: " + handled);
            }
        });
    }

    /**
     * Lets each action throw the SDK's checked exception, so addButton handles it in one place.
     */
    interface ButtonAction {
        void run() throws SDKCallbackListenerNullException;
    }

    /**
     * Buttons appear in call order. ExampleRun finds them by their text, so renaming a button
     * breaks the run.
     */
    private void addButton(String text, final ButtonAction action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    action.run();
                } catch (SDKCallbackListenerNullException e) {
                    // The exception message becomes a callback line, so a pending awaitCallbacks
                    // still sees the count rise.
                    heard(e.getMessage());
                }
            }
        });
        buttons.addView(button);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super, as in onPause.
        QYSdkManager.defaultSDK().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QYSdkManager.defaultSDK().onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result so screens the SDK started for a result can complete.
        QYSdkManager.defaultSDK().onActivityResult(this, requestCode, resultCode, data);
    }
}
