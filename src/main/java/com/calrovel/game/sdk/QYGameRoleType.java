/*
 * Integer codes naming the kind of role event being reported, numbered in a fixed sequence.
 */
package com.calrovel.game.sdk;

/**
 * 上报角色信息类型
 */

public class QYGameRoleType {

    /**
     * Values start at 1, not 0; OTHER (7) covers events that fit no other code.
     */
    public static final int UNDEFINED = 1;                             //未定义
    public static final int JOIN_SERVER = 2;                           //加入服务器
    public static final int CREATE_ROLE = 3;                           //创建角色
    public static final int UPGRADE = 4;                               //升级
    public static final int FACTION = 5;                               //选择或更改阵营
    public static final int EXIT = 6;                                  //退出
    public static final int OTHER = 7;                                 //无法定类型
}
