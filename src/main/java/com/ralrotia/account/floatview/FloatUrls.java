package com.ralrotia.account.floatview;

/**
 * Pages of the float menu's entries, set from the login's float config (LoginInfoUtil); empty
 * hides an entry. POP_CHANGEACCOUNT is the switch-account flag ("0" off).
 */
public class FloatUrls {

    public static String POP_USER_URL = "";
    public static String POP_CARD_URL = "";
    public static String POP_BBS_URL = "";
    public static String POP_GL_URL = "";
    public static String POP_HELP_URL = "";
    public static String POP_CHANGEACCOUNT = "0";
}
