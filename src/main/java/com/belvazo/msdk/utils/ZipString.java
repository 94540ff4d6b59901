package com.belvazo.msdk.utils;

/**
 * The stored-value codec of the common layer, as the multi-SDK core reads it.
 */
public class ZipString {

    public static String zipString2Json(String str) {
        return com.belvazo.common.util.ZipString.zipString2Json(str);
    }
}
