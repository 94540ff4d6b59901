/*
 * Gathers static helpers for the host app: building signed SDK web URLs and showing them in a
 * BaseWebDialog, opening links and other apps through intents, checking phone numbers, reading the
 * app name and locale, and rendering a view to a PNG file. constructWebUrlParam feeds toSQWebUrl,
 * and saveView draws the view into a bitmap and hands it to saveBitmap. The only shared state is
 * the compiled MOBILE pattern, which is immutable and can be used from any thread.
 */
package com.belvazo.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.belvazo.common.dialog.BaseWebDialog;
import com.belvazo.common.mod.ModHelper;
import com.belvazo.common.mod.account.IAccountMod;
import com.belvazo.common.request.BaseRequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * App-level helpers: SDK web URLs and pages, the browser, other apps, the app's name and locale.
 */
public class AppUtils {

    /**
     * Matches eleven digits that start with 1 and have 3 to 9 as the second digit: "13812345678"
     * matches, while "12812345678" and "+8613812345678" do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Appends the common request parameters, the signed-in user's uid and token, and their sign to
     * a web URL.
     */
    public static String constructWebUrlParam(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        HashMap<String, String> params = BaseRequestManager.getCommonParams(context);
        IAccountMod accountMod = ModHelper.getAccountMod(context);
        // With no account module, uid and token are sent as empty strings rather than left out.
        params.put("uid", accountMod == null ? "" : accountMod.getUid());
        params.put("token", accountMod == null ? "" : accountMod.getToken());
        // The sign is computed after uid and token are put, so the map passed to getSignature
        // already holds them; the sign itself is added last.
        params.put("sign", BaseRequestManager.getSignature(params, context));
        StringBuilder builder = new StringBuilder(url);
        boolean first = !url.contains("?");
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Values are URL-encoded as UTF-8, so a space becomes "+", and null values become
                // empty; keys are appended as they are.
                builder.append(first ? '?' : '&').append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                first = false;
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /**
     * Opens an SDK web page (with the common parameters) in a web dialog.
     */
    public static void toSQWebUrl(Context context, String url, String title) {
        LogUtil.i("open sdk web page: " + url);
        BaseWebDialog dialog = new BaseWebDialog(context);
        dialog.setTitle(title);
        dialog.setUrl(constructWebUrlParam(context, url));
        dialog.show();
    }

    /**
     * Opens a URL in the system browser.
     */
    public static void toSdkUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Lets the call work from a context that is not an Activity, where starting an activity
        // without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can handle the URL, the failure is logged and the call returns without
            // throwing.
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("no browser for " + url + ": " + e);
        }
    }

    public static boolean isMobileNO(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    public static void startAppFromPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is not installed or has no launcher activity.
        if (intent == null) {
            LogUtil.e("no launch activity in " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Language and country, e.g. "zh-CN".
     */
    public static String getLocaleLanguage() {
        Locale locale = Locale.getDefault();
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * Saves a picture of the view as a PNG under the app's pictures folder; the view is measured
     * first when it has not been laid out.
     */
    public static void saveView(Context context, View view, String fileName) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // Width is capped at the screen width and height is left unbounded, so a view not yet
            // laid out takes its full content height; layout then gives it that size.
            view.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            LogUtil.e("view has no size, not saved: " + fileName);
            return;
        }
        // ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        saveBitmap(context, bitmap, fileName);
    }

    /**
     * Saves the bitmap as a PNG under the app's pictures folder: the file, or null when it could not be written.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available; the internal
        // files folder is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored; an existing file with the same
            // name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            LogUtil.i("picture saved: " + file.getAbsolutePath());
            return file;
        } catch (Exception e) {
            LogUtil.e("picture not saved: " + e);
            return null;
        }
    }
}
