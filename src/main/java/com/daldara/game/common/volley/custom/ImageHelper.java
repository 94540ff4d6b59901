/*
 * Fluent image loader. with creates a builder, and load, placeholder and error set its fields.
 * into starts the work: it shows the placeholder at once, fetches on a worker thread, and posts
 * the bitmap to the main looper. download starts the same fetch but only fills the cache. Both go
 * through cacheFile, which stores each URL under cacheDir/qy_images in a file named by the URL's
 * hash and downloads through a .tmp file. into tags the view with the URL and applies a result
 * only if the tag still matches.
 */
package com.daldara.game.common.volley.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.daldara.game.common.util.Md5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：with(context).load(url).placeholder(res).error(res).into(imageView)，或 download() 只缓存。
 * 图片在后台线程经 HttpURLConnection 下载并缓存到 cacheDir，位图在主线程设置。
 */
public class ImageHelper {

    /**
     * Two daemon threads are shared by every instance; further requests wait in the pool's queue,
     * and the threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageHelper");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context mContext;
    private String mUrl;
    private int mPlaceholder;
    private int mError;

    private ImageHelper(Context context) {
        // The application context is kept so a pending download does not hold on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageHelper with(Context context) {
        return new ImageHelper(context);
    }

    public ImageHelper load(String url) {
        mUrl = url;
        return this;
    }

    public ImageHelper placeholder(int resId) {
        mPlaceholder = resId;
        return this;
    }

    public ImageHelper error(int resId) {
        mError = resId;
        return this;
    }

    public void into(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The placeholder is set before the URL check, so an empty URL shows the placeholder and
        // then the error image if one is set.
        if (mPlaceholder != 0) {
            imageView.setImageResource(mPlaceholder);
        }
        if (TextUtils.isEmpty(mUrl)) {
            if (mError != 0) {
                imageView.setImageResource(mError);
            }
            return;
        }
        // Copied into locals so builder calls made after into do not change this request.
        final String url = mUrl;
        final int error = mError;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The tag marks the latest URL asked for this view; a reused view given another URL drops
        // the older result at the check below.
        imageView.setTag(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stale result: the view now waits for a different URL.
                        if (!url.equals(imageView.getTag())) {
                            return;
                        }
                        // A null bitmap, from a failed download or an undecodable file, leaves the
                        // placeholder when no error image is set.
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (error != 0) {
                            imageView.setImageResource(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * 预下载到缓存
     */
    public void download() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        final String url = mUrl;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                cacheFile(url);
            }
        });
    }

    private Bitmap fetch(String url) {
        File file = cacheFile(url);
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which into treats
        // like a failed download.
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * @return 缓存文件；下载失败时为 null
     */
    private File cacheFile(String url) {
        File dir = new File(mContext.getCacheDir(), "qy_images");
        // Naming by the URL's hash lets into and download with the same URL share one cached file.
        File file = new File(dir, Md5.MD5(url));
        // An existing file is returned without any network access; nothing here expires it.
        if (file.exists()) {
            return file;
        }
        HttpURLConnection connection = null;
        // Bytes go to a .tmp file first, so a partial download never appears under the final name,
        // which the exists check above would trust.
        File temp = new File(dir, file.getName() + ".tmp");
        try {
            dir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Only HTTP 200 is accepted; any other status returns null without touching the temp
            // file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            // The temp file becomes the cache file only on a successful rename; otherwise the
            // result is null.
            return temp.renameTo(file) ? file : null;
        } catch (Exception e) {
            // Any exception, such as a bad URL, a timeout or a write error, removes the partial
            // temp file and gives null.
            temp.delete();
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early non-200 return.
                connection.disconnect();
            }
        }
    }
}
