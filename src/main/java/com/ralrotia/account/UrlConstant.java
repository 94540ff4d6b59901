/*
 * Builds each account endpoint from one fixed host prefix plus a path, so pointing every account
 * request at another server only needs HOST changed.
 */
package com.ralrotia.account;

/**
 * Addresses of the account server and of the account web pages.
 */
public class UrlConstant {

    /**
     * Ends with a slash because each path below is appended without a leading one.
     */
    private static final String HOST = "http://m.api.gamesdk.example/";

    public static final String LOGIN = HOST + "account/login";
    public static final String REGISTER = HOST + "account/register";
    public static final String AUTO_ACCOUNT = HOST + "account/auto";
    public static final String VERIFY_CODE = HOST + "account/verify_code";
    public static final String PHONE_REG = HOST + "account/phone_reg";
    public static final String REG_MSG = HOST + "account/msg_reg";
    public static final String QUERY_MSG_REG = HOST + "account/msg_reg_result";
    public static final String SOCIAL_LOGIN = HOST + "account/social_login";
    public static final String FORGET_PWD = HOST + "account/forget_pwd";
    public static final String MODIFY_PWD = HOST + "account/modify_pwd";
    public static final String UAGREE = HOST + "account/uagree";
    public static final String USER_PROTOCOL = HOST + "account/protocol";
    public static final String POLICY = HOST + "account/policy";
}
