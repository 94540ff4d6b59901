/*
 * Sends a URL-encoded form POST on a daemon thread from a shared cached pool and hands the outcome
 * to the handler on the main looper through deliver. post returns at once. The worker builds the
 * body with encodeForm, reads the response with readAll, and calls deliver from either the normal
 * path or the exception path.
 */
package com.daldara.game.common;

import android.os.Handler;
import android.os.Looper;

import com.calrovel.game.sdk.task.SdkAsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步表单 POST：请求在后台线程执行，回调在主线程执行。
 * 2xx 应答回调 onSuccess，其他状态码或网络异常回调 onFailure（error 不为 null），最后总是回调 onFinish。
 */
public class TwitterRestClient {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TwitterRestClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void post(final String url, final Map<String, String> params, final SdkAsyncHttpResponseHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // statusCode stays 0 and body stays null when the failure comes before any
                // response, such as a connect timeout after 15 s.
                int statusCode = 0;
                // Handlers receive this map empty; no response headers are read into it.
                Map<String, String> headers = new HashMap<>();
                byte[] body = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    byte[] form = encodeForm(params).getBytes("UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form);
                    out.close();

                    statusCode = connection.getResponseCode();
                    // Codes of 400 and above are read from the error stream so the server's error
                    // body still reaches onFailure; a missing stream gives an empty array rather
                    // than null.
                    InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    body = in == null ? new byte[0] : readAll(in);
                    // Only 2xx counts as success; a 304, for example, goes to onFailure with an
                    // IOException reading HTTP 304.
                    boolean ok = statusCode >= 200 && statusCode < 300;
                    deliver(mainHandler, handler, ok, statusCode, headers, body, ok ? null : new IOException("HTTP " + statusCode));
                } catch (Exception e) {
                    // A failure while reading the body keeps the status already received but
                    // leaves body null.
                    deliver(mainHandler, handler, false, statusCode, headers, body, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static void deliver(Handler mainHandler, final SdkAsyncHttpResponseHandler handler, final boolean success,
                                final int statusCode, final Map<String, String> headers, final byte[] body, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onFinish sits in finally, so it follows onSuccess or onFailure even when they
                // throw.
                try {
                    if (success) {
                        handler.onSuccess(statusCode, headers, body);
                    } else {
                        handler.onFailure(statusCode, headers, body, error);
                    }
                } finally {
                    handler.onFinish();
                }
            }
        });
    }

    /**
     * Joins the entries in the map's iteration order, UTF-8 encoded, with null values sent as
     * empty: {a="1 2", b=null} gives a=1+2&b=.
     */
    private static String encodeForm(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Reads to the end of the stream and closes it even when a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
