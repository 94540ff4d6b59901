/*
 * Downloads one image per loadDrawable call on a new thread, decodes it, and posts the result to
 * the main thread. There, the callback gets the bitmap along with the ImageView and URL it was
 * given. Nothing is cached, so loading the same URL twice downloads it twice.
 */
package com.belvazo.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image from a URL off the main thread and hands the bitmap back on the main thread.
 * A failed load hands back a null bitmap.
 */
public class AsyncImageLoader {

    public interface ImageCallback {
        void imageLoaded(Bitmap bitmap, ImageView imageView, String imageUrl);
    }

    public AsyncImageLoader(Context context) {
    }

    public void loadDrawable(final String imageUrl, final ImageView imageView, final ImageCallback callback) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread
        // called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(imageUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Also runs on failure, with bitmap null, so the callback must check it.
                        callback.imageLoaded(bitmap, imageView, imageUrl);
                    }
                });
            }
        }).start();
    }

    private static Bitmap load(String imageUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Connecting and reading each time out separately after 15 seconds.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            LogUtil.e("image load failed: " + imageUrl + ", " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
