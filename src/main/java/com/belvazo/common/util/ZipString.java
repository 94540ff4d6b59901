/*
 * Both methods are static and keep no state, so they can be used from any thread.
 */
package com.belvazo.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Text codec for stored values: gzip, then Base64 (no line breaks). zipString2Json is its inverse.
 */
public class ZipString {

    public static String json2ZipString(String str) {
        if (str == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer, so it must happen before toByteArray.
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtil.e("ZipString encode failed: " + e);
            // On failure an empty string comes back, not null, unlike for null input.
            return "";
        }
    }

    public static String zipString2Json(String str) {
        // Null and empty input are returned as they are.
        if (str == null || str.length() == 0) {
            return str;
        }
        try {
            // Text that is not Base64 makes decode throw IllegalArgumentException, and data that
            // is not gzip makes the stream throw IOException; both end in the empty result below.
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = gzip.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            gzip.close();
            return out.toString("UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.e("ZipString decode failed: " + e);
            return "";
        }
    }
}
