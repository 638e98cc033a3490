/*
 * Holds one collection reply from the server: a status code, the Collection payload and a message,
 * each with a plain getter and setter for the parser to fill.
 */
package com.cn.zennetro.xinhua_hanying.search.models;

/**
 * Server answer: code, decrypted data and message.
 */
public class CollectionRes {
    private int code;
    private Collection data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Collection getData() {
        return data;
    }

    public void setData(Collection data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
