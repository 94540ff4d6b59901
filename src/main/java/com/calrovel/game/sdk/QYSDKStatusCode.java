package com.calrovel.game.sdk;

/**
 * 七鱼sdk状态常量类，需要慎重修改
 */

public class QYSDKStatusCode {


    // 七鱼sdk初始化相关状态码   <br>
    // 101.七鱼sdk初始化成功
    public static final int INIT_SUCC = 101;
    // 103.sdk初始化失败
    public static final int INIT_FAIL = 103;


    //.登录相关状态码
    // 成功210     失败211   取消212  退出登录215
    public static final int LOGIN_SUCCESS = 210;
    public static final int LOGIN_ERROR = 211;
    public static final int LOGIN_CANCEL = 212;
    /**
     * Logout is 215, leaving 213 and 214 unused between the login codes and logout.
     */
    public static final int LOGOUT = 215;


    //.切换账号回调状态码   正常切换处理是切换到某个渠道，没有对应的切换按钮的话无需理会
    public static final int LOG_SWITCH = 216;


    //.实名制认证相关状态码   成功250   失败251
    public static final int ADULT_CERTIFICATION_SUCCESS = 250;
    public static final int ADULT_CERTIFICATION_ERROR = 251;


    //.支付相关状态码     成功223  失败222 取消221
    public static final int PAY_SUCCESS = 223;
    /**
     * Pay codes run in reverse of the login order: cancel is lowest (221) and success highest
     * (223).
     */
    public static final int PAY_ERROR = 222;
    public static final int PAY_CANCEL = 221;


    //.退出游戏相关状态码  游戏退出241  游戏退出取消242   无渠道退出243  （发回的是被处理的退出渠道号）
    public static final int GAME_EXIT_SUCCESS = 241;
    public static final int GAME_EXIT_CANCEL = 242;
    /**
     * Exit codes run 241 to 243, and the untreated case means no channel handled the exit.
     */
    public static final int GAME_EXIT_UNTREATED = 243;

    //.角色相关状态码   成功231  失败232
    public static final int GAME_ROLE_SUCCESS = 231;
    public static final int GAME_ROLE_FAIL = 232;
}
