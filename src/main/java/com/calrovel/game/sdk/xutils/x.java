/*
 * Runs each download on a daemon thread from one shared cached pool, streams the response into a
 * file and reports progress and the outcome on the main looper. onWaiting is called directly on
 * the caller's thread before the task is queued; every later callback is posted. target() picks
 * the file before connecting, and the file is deleted if anything in the request or copy throws.
 */
package com.calrovel.game.sdk.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.calrovel.game.sdk.xutils.common.Callback;
import com.calrovel.game.sdk.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 文件下载：x.http().get(params, callback) 在后台线程以 GET 下载到 params 的保存路径，回调在主线程
 */
public final class x {

    private static final Http HTTP = new Http();

    private x() {
    }

    public static Http http() {
        return HTTP;
    }

    public static final class Http {

        private static final long PROGRESS_INTERVAL_MS = 100;

        /**
         * Daemon threads keep pending downloads from holding the process open, and the cached pool
         * reuses idle threads across downloads.
         */
        private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "xutils-download");
                thread.setDaemon(true);
                return thread;
            }
        });

        private Http() {
        }

        public void get(final RequestParams params, final Callback.ProgressCallback<File> callback) {
            // A new main-looper Handler for each call carries every callback after onWaiting to
            // the main thread.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            callback.onWaiting();
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStarted();
                        }
                    });
                    File file = target(params);
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(params.getUri()).openConnection();
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(30000);
                        int code = connection.getResponseCode();
                        // Status 400 and above becomes an exception, so it takes the same error
                        // path as a network failure.
                        if (code >= 400) {
                            throw new IOException("HTTP " + code);
                        }
                        // The content length is -1 when the server sends none, and the running
                        // reports then pass -1 as total.
                        final long total = connection.getContentLength();
                        File parent = file.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        long current = 0;
                        long lastReport = 0;
                        try {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                                current += len;
                                long now = SystemClock.uptimeMillis();
                                // Progress is posted at most every 100 ms. Because lastReport
                                // starts at 0, the first chunk is reported at once; with a chunk
                                // every 30 ms, about one chunk in four is reported.
                                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                                    lastReport = now;
                                    postLoading(mainHandler, callback, total, current);
                                }
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        // A closing report is always posted. With an unknown length the byte count
                        // stands in as total, so reading 5,000,000 bytes gives onLoading(5000000,
                        // 5000000).
                        postLoading(mainHandler, callback, total < 0 ? current : total, current);
                        final File result = file;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // onFinished runs even if onSuccess throws.
                                    callback.onSuccess(result);
                                } finally {
                                    callback.onFinished();
                                }
                            }
                        });
                    } catch (final Exception e) {
                        // The possibly partial file is removed on any failure; if the file was
                        // never created, the delete just does nothing.
                        file.delete();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callback.onError(e, false);
                                } finally {
                                    callback.onFinished();
                                }
                            }
                        });
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            });
        }

        private static void postLoading(Handler mainHandler, final Callback.ProgressCallback<File> callback,
                                        final long total, final long current) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoading(total, current, true);
                }
            });
        }

        /**
         * With autoRename on and the file present, this tries base-1.ext, base-2.ext and so on:
         * game.apk becomes game-1.apk, or game-2.apk if that exists too. A leading dot does not
         * count as an extension, so .cache becomes .cache-1.
         */
        private static File target(RequestParams params) {
            File file = new File(params.getSaveFilePath());
            if (!params.isAutoRename() || !file.exists()) {
                return file;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String ext = dot > 0 ? name.substring(dot) : "";
            for (int i = 1; ; i++) {
                File candidate = new File(file.getParentFile(), base + "-" + i + ext);
                if (!candidate.exists()) {
                    return candidate;
                }
            }
        }
    }
}
