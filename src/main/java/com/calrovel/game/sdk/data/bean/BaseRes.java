/*
 * Holds the state code and message of a server answer. isSuccess is true only for a state of
 * exactly 1, so 0 or 2 both fail.
 */
package com.calrovel.game.sdk.data.bean;

/**
 * 服务器应答的状态与消息：status 1 为成功
 */
public class BaseRes {

    private int state;
    private String message;

    public BaseRes(int state, String message) {
        this.state = state;
        this.message = message;
    }

    public boolean isSuccess() {
        return state == 1;
    }

    public String getMsg() {
        return message;
    }
}
