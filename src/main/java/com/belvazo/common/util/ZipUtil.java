package com.belvazo.common.util;

import android.content.Context;

/**
 * Decodes the data the order server sends packed (sdata): gzip, then Base64, as ZipString packs it.
 */
public class ZipUtil {

    public static String sqUnZip(Context context, String str) {
        return ZipString.zipString2Json(str);
    }
}
