/*
 * Plain bean; getters return what the setters stored, with no checks.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

/**
 * The server's answer to getUserPayUrl: code, the membership period in data, and msg.
 */
public class OrderEndTimeRes {
    private int code;
    /**
     * Null when never set; callers reading the period must allow for that.
     */
    private OrderEndTime data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OrderEndTime getData() {
        return data;
    }

    public void setData(OrderEndTime data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
