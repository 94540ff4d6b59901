/*
 * Hands the string to UserRequest.getMD5 and returns its result unchanged.
 */
package com.daldara.game.common.util;

import com.calrovel.game.sdk.task.liulian.UserRequest;

public class Md5 {

    /**
     * @return 小写十六进制的 MD5（UTF-8）
     */
    public static String MD5(String text) {
        return UserRequest.getMD5(text);
    }
}
