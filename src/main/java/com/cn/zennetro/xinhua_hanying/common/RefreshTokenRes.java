/*
 * Has the same reply shape as CommonRes, with a boolean data field read through isData; data
 * starts false, so a reply that never set it reads the same as a false answer.
 */
package com.cn.zennetro.xinhua_hanying.common;

/**
 * Server answer: code, decrypted data and message.
 */
public class RefreshTokenRes {
    private int code;
    private boolean data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
