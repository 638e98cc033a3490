/*
 * Plain bean pairing the reply code and message with a PreOrderData in data, each returned
 * unchanged.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;

/**
 * Answer of payOrderUrl: the order the server opened for one way of paying.
 */
public class PreOrder implements Serializable {
    private int code;
    private String msg;
    /**
     * Null when never set, so a reply without data gives null from getData.
     */
    private PreOrderData data;

    public int getCode() {
        return code;
    }

    public PreOrderData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(PreOrderData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
