/*
 * Builds request addresses by choosing the test or live base from DEBUG and appending a path. Also
 * turns a parameter map into a signed query string.
 */
package com.calrovel.game.sdk.util;

import com.daldara.game.common.util.Md5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK 服务器地址与签名参数
 */
public class SdkUrl {

    /**
     * true 时使用测试服务器（由 QYSdkSetting.isDEBUG 设置）
     */
    public static boolean DEBUG = false;

    /**
     * 登录、注册时加密 userTemp（密码）的密钥，服务器用同一密钥解密
     */
    public static final String AUTH_KEY = "qy_sdk_user_temp_7f3a9c";

    private static final String BASE_URL = "http://api.qysdk.example";
    private static final String DEBUG_BASE_URL = "http://test.api.qysdk.example";

    /**
     * DEBUG is read on every call, so changing it redirects later requests. For example, the path
     * "/login" gets the test base prefixed when DEBUG is true.
     */
    public static String getNewUserUrl(String path) {
        return (DEBUG ? DEBUG_BASE_URL : BASE_URL) + path;
    }

    /**
     * 按 key 排序的 key=value 查询串（值经 URL 编码），末尾加 sign=md5(未编码的 key=value&... + signKey)
     */
    public static String genParamsStr(Map<String, String> params, String signKey) {
        // A TreeMap sorts by key so the signed text has a fixed order; a null map or null key
        // throws NullPointerException. For {b="x y", a="1"} the result is
        // a=1&b=x+y&sign=md5("a=1&b=x y"+signKey).
        Map<String, String> sorted = new TreeMap<>(params);
        // Any incoming sign is dropped so it is neither signed nor sent twice.
        sorted.remove("sign");
        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (plain.length() > 0) {
                plain.append('&');
                query.append('&');
            }
            plain.append(entry.getKey()).append('=').append(value);
            query.append(entry.getKey()).append('=').append(encode(value));
        }
        // With an empty map no separator is added, and the result is just sign=md5(signKey).
        if (query.length() > 0) {
            query.append('&');
        }
        return query.append("sign=").append(Md5.MD5(plain + signKey)).toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
