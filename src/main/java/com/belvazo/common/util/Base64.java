package com.belvazo.common.util;

/**
 * Base64 text (standard alphabet, line breaks allowed) to bytes.
 */
public class Base64 {

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
