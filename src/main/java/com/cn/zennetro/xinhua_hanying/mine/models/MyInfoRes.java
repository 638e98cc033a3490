/*
 * Bean holding the reply code, message and one MyInformation in data, with plain getters and
 * setters.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

/**
 * The server's answer to getUserUrl: the logged-in user's profile.
 */
public class MyInfoRes {
    private int code;
    /**
     * The profile object itself; null when never set.
     */
    private MyInformation data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MyInformation getData() {
        return data;
    }

    public void setData(MyInformation data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
