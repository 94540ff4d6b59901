package com.belvazo.common.request;

/**
 * The server's answer envelope {state, msg, data}; state 1 is success, data is JSON text.
 */
public class BaseResponseBean {
    private int state;
    private String msg;
    private String data;

    public boolean isSuccess() {
        return state == 1;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
