/*
 * Has the same reply shape as CommonRes, but data is a LatestVersion object rather than a string;
 * code starts at 0 and data and msg start null until set.
 */
package com.cn.zennetro.xinhua_hanying.common;

/**
 * Server answer: code, decrypted data and message.
 */
public class LatestVersionRes {
    private int code;
    private LatestVersion data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public LatestVersion getData() {
        return data;
    }

    public void setData(LatestVersion data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
