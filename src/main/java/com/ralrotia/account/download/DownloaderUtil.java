/*
 * Queues a download with the system DownloadManager into the app's external Downloads folder. It
 * then registers a one-shot completion receiver on the application context, and for apk downloads
 * that receiver opens the finished file with the package installer.
 */
package com.ralrotia.account.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.ToastUtil;

/**
 * Downloads a file with the system download manager; a downloaded apk is handed to the installer.
 */
public class DownloaderUtil {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    private Context context;

    public DownloaderUtil(Context context) {
        this.context = context;
    }

    /**
     * type is an extension without a dot; it sets the file name's suffix and decides whether the
     * installer is launched. An empty url does nothing.
     */
    public void download(String url, String type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        // The name comes from the url's last path segment, with a fixed fallback. For example, a
        // url ending in /game with type apk gives game.apk, while a url ending in game.apk keeps
        // game.apk.
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        if (!TextUtils.isEmpty(type) && !name.endsWith("." + type)) {
            name = name + "." + type;
        }
        // Only the exact type "apk" sets the package MIME type and leads to installation.
        final boolean isApk = "apk".equals(type);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(name);
        if (isApk) {
            request.setMimeType(APK_MIME);
        }
        // The receiver below matches its broadcasts against this id, since the completion
        // broadcast fires for every download.
        final long id = manager.enqueue(request);
        LogUtil.i("download " + url + " as " + name + ", id " + id);
        ToastUtil.showToast(context, "开始下载");
        // Registering on the application context lets the receiver outlive the given context until
        // the download finishes.
        final Context appContext = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                // Unregisters on the first matching broadcast, so each receiver handles one
                // download; broadcasts for other ids leave it registered.
                appContext.unregisterReceiver(this);
                // getUriForDownloadedFile returns null when the download did not succeed, so a
                // failed apk download starts no installer.
                Uri file = manager.getUriForDownloadedFile(id);
                if (isApk && file != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(file, APK_MIME);
                    // NEW_TASK is required to start an activity from an application context; the
                    // read grant lets the installer open the content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    appContext.startActivity(install);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 registerReceiver needs an explicit export flag, and the completion broadcast
        // comes from the system's download service, so the receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }
}
