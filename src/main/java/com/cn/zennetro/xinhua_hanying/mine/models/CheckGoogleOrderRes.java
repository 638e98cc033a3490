/*
 * Plain bean for the reply; each getter returns what its setter stored, unchecked.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;

/**
 * Answer of notifyGooglePayUrl: data is the order status, "SUCCESS" once paid.
 */
public class CheckGoogleOrderRes implements Serializable {
    private int code;
    private String msg;
    /**
     * A bare string rather than the nested object CheckOrderRes uses, so callers compare it
     * directly.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
