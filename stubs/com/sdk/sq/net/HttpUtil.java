/*
 * Stand-in for the vendor's HTTP library (com.sdk.sq.net), which is outside code: a form POST off the main
 * thread on HttpURLConnection; the answer (the body of a 2xx reply, else the error) is handed back on the main
 * thread.
 */
package com.sdk.sq.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    private static HttpUtil instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public void post(final String url, final Map<String, String> params, final HttpRequestCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                HttpURLConnection conn = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    if (status < 200 || status >= 300) {
                        error = "HTTP " + status;
                    } else {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            bytes.write(buf, 0, n);
                        }
                        in.close();
                        body = bytes.toString("UTF-8");
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String result = body;
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onRequestSuccess(result);
                        } else {
                            callBack.onRequestError(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
