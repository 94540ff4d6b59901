package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrovel.game.sdk.autosdf.AutoSdkPlugin;
import com.calrovel.game.sdk.data.InitDataContainer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Presses a screen's controls the way a player would, under Robolectric's paused main looper: finds views by
 * resource name or text, clicks and types, starts the activities the SDK asks for and prints each screen that opens.
 */
public final class Driver {

    private static Object lastScreen;

    private Driver() {
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        printScreen();
    }

    /** Lets the main thread's clock run on by the given time (delayed posts fire). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        printScreen();
    }

    /** Idles the main thread until the condition holds (HTTP answers arrive from other threads). */
    public static boolean await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Starts the activity that the given one asked for last, if any, and prints it. */
    public static Activity startNext(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(from.getApplication()).getNextStartedActivity();
            }
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            screen(next);
            idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the permission request the activity made, as the player would in the system prompt. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** The dialog on top, or null when none shows. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The view on top: the showing dialog's, else the activity's. */
    public static View top(Activity activity) {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T byId(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : (T) root.findViewById(id);
    }

    public static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen on top holds the view with this id name (an HTTP answer may bring it), and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(final Activity activity, final String idName) {
        final View[] found = new View[1];
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                found[0] = byId(top(activity), idName);
                return found[0] != null;
            }
        }, 5000);
        if (found[0] == null) {
            throw new IllegalStateException("no " + idName + " on screen");
        }
        return (T) found[0];
    }

    /** Taps the first link in a text (a ClickableSpan, such as the policy link of an agreement). */
    public static void clickLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
        idle();
    }

    /** The GET the WebView makes for the page it loads (Robolectric's WebView fetches nothing). */
    public static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the page bridge's method the way the page's script does. */
    public static void bridge(WebView page, String name, Object... args) {
        Object bridge = shadowOf(page).getJavascriptInterface("appAndroidJS");
        System.out.println("[press] page " + name);
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    method.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Driver.idle();
    }

    public static void click(View view) {
        if (view == null) {
            throw new IllegalStateException("no such control on screen");
        }
        view.performClick();
        idle();
    }

    public static void type(View root, String idName, String text) {
        TextView field = byId(root, idName);
        if (field == null) {
            throw new IllegalStateException("no field " + idName);
        }
        field.setText(text);
    }

    private static void printScreen() {
        Dialog top = dialog();
        if (top != null && top != lastScreen) {
            lastScreen = top;
            System.out.println("[screen] " + top.getClass().getName());
        }
    }

    /** Prints an activity as the screen on top. */
    public static void screen(Activity activity) {
        if (activity != lastScreen) {
            lastScreen = activity;
            System.out.println("[screen] " + activity.getClass().getName());
        }
    }

    /**
     * Puts assets/qiyu_sdk_channel_config.xml naming the channel adapter in place for this app, as a channel build
     * ships it: the app's assets gain a small package holding that one file (the shipped assets have no channel
     * config). The SDK then reads it again; call it before initSDK.
     */
    public static void useChannel(Application app, String pluginImplName) {
        try {
            File pack = File.createTempFile("qiyu_channel", ".apk");
            pack.deleteOnExit();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
                out.putNextEntry(new ZipEntry("assets/qiyu_sdk_channel_config.xml"));
                out.write(("<config><pluginImplName>" + pluginImplName + "</pluginImplName></config>")
                        .getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            app.getAssets().addAssetPath(pack.getPath());
            forgetChannel();
            AutoSdkPlugin.getInstance().init(app);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Init on the game with the named channel adapter in its channel config: the permission granted, the init
     *  answered and its splash over. */
    public static void initWithChannel(Activity game, String adapter) {
        useChannel(game.getApplication(), adapter);
        System.out.println("[press] Init");
        click(byText(game.getWindow().getDecorView(), "Init"));
        Activity permission = startNext(startNext(game));
        if (permission != null) {
            answerPermissions(permission, true);
        }
        await(() -> InitDataContainer.getInstance().isInitSuc(), 8000);
        idleFor(2500);
    }

    /** Drops the QY singletons that outlive a test (their next use builds them for the new app) and the channel config. */
    public static void resetQySingletons() {
        String[][] singletons = {{"com.calrovel.game.sdk.data.InitDataContainer", "mInstance"},
                {"com.calrovel.game.sdk.data.LoginDataContainer", "mInstance"},
                {"com.calrovel.game.sdk.util.permissiondispatcher.CheckPermission", "sInstance"},
                {"com.calrovel.game.sdk.task.liulian.UpdateGameRoleTask", "instance"},
                {"com.calrovel.game.sdk.task.liulian.UserAgeRequest", "instance"}};
        try {
            for (String[] singleton : singletons) {
                Field instance = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        forgetChannel();
    }

    /** Drops the channel config the SDK keeps for the process, so the next app reads its own assets again. */
    public static void forgetChannel() {
        try {
            Field instance = AutoSdkPlugin.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts the BelvaZo SDK's config (assets/sq_sdk_config.json) in place with the login UI version given (origin, 360
     * or social), as a build of that version ships it: the app's assets gain a small package holding the shipped config
     * with that version, which is read before the shipped one. Call it before the SDK starts (BelvaZoManager.init).
     */
    public static void useBzUiVersion(Application app, String uiVersion) {
        try {
            java.io.InputStream in = app.getAssets().open("sq_sdk_config.json");
            String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            File pack = File.createTempFile("bz_config", ".apk");
            pack.deleteOnExit();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
                out.putNextEntry(new ZipEntry("assets/sq_sdk_config.json"));
                out.write(new org.json.JSONObject(config).put("ui_version", uiVersion).toString()
                        .getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
            app.getAssets().addAssetPath(pack.getPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
