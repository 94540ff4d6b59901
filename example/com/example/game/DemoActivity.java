/*
 * Shows a demo screen that starts the SDK as soon as it is created and ties each button to one
 * BelvaZoManager call. All calls share one listener, which appends every outcome to the static
 * results list and prints it. The share button wraps that listener so it can also show the
 * returned image. Activity results are passed on to the manager. ExampleRun's awaitResults watches
 * how much the results list grows.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvazo.sdk.libs.R;
import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.core.SQResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The host game's demo screen for the BelvaZo SDK (layout sy37_demo_main): init on start, and a button for each
 * SDK call, each calling BelvaZoManager as a game would, with every result printed.
 */
public class DemoActivity extends Activity {

    /** Every result the game heard, in order. */
    public static final List<String> results = new ArrayList<>();

    /**
     * One listener serves init, login, change account, logout and both pay buttons. Success and
     * failure both go through heard, so each outcome adds exactly one line to results.
     */
    private final SQResultListener printer = new SQResultListener() {
        @Override
        public void onSuccess(Bundle bundle) {
            heard("onSuccess " + bundle);
        }

        @Override
        public void onFailture(int code, String msg) {
            heard("onFailture " + code + " " + msg);
        }
    };

    /**
     * Appends to the list before printing with a "[callback]" prefix. Waiters only count the
     * list's size, so each outcome must pass through here once.
     */
    static void heard(String line) {
        results.add(line);
        System.out.println("[callback] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sy37_demo_main);
        // Init runs before any button is wired, and its outcome arrives through printer like every
        // later call.
        BelvaZoManager.getInstance().init(this, printer);
        findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BelvaZoManager.getInstance().login(DemoActivity.this, printer);
            }
        });
        findViewById(R.id.changeAccountBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BelvaZoManager.getInstance().changeAccount(DemoActivity.this, printer);
            }
        });
        findViewById(R.id.logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BelvaZoManager.getInstance().logout(DemoActivity.this, printer);
            }
        });
        findViewById(R.id.payBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(6f);
            }
        });
        findViewById(R.id.payBtn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = ((EditText) findViewById(R.id.et_money)).getText().toString();
                // An empty field pays 0; "8" pays 8.0f. Text that Float.parseFloat cannot read
                // throws NumberFormatException from this click handler.
                pay(money.isEmpty() ? 0f : Float.parseFloat(money));
            }
        });
        findViewById(R.id.wxShareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share uses its own listener, because success also has to display the image that
                // came back in the bundle.
                BelvaZoManager.getInstance().share(DemoActivity.this, "demo", new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // Forwards to printer first, so the result is already counted before the
                        // "image" parcelable is read and set on share_img.
                        printer.onSuccess(bundle);
                        ((ImageView) findViewById(R.id.share_img)).setImageBitmap((Bitmap) bundle.getParcelable("image"));
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                        printer.onFailture(code, msg);
                    }
                });
            }
        });
    }

    private void pay(float money) {
        // The order id is "demo" plus the current milliseconds, so separate presses send different
        // ids. Only money varies: 6 from payBtn, the typed amount from payBtn2.
        BelvaZoManager.getInstance().pay(this, "demo" + System.currentTimeMillis(), "gold", "demo_channel", "1",
                "Server 1", "ext", "r1", "Hero", 10, money, 10, printer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to the manager, so screens the SDK started for a result can
        // finish.
        BelvaZoManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
