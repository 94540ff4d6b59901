package com.ralrotia.utils;

/**
 * Log lines of the SDK modules, under the SDK's tag.
 */
public class LogUtil {

    public static void i(String msg) {
        com.belvazo.common.util.LogUtil.i(msg);
    }
}
