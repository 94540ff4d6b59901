package com.belvazo.common.util;

/**
 * Error codes the SDK hands to its listeners, with their messages.
 */
public enum SDKError {
    NET_REQUEST_FAIL(-1, "网络异常，请稍候再试"),
    NET_DATA_PARSE_ERROR(203, "数据解析异常"),
    ACCOUNT_LOGIN_ERROR(301, "登录失败"),
    ACCOUNT_LOGIN_CANCEL(302, "取消登录");

    public final int code;
    public final String message;

    SDKError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
