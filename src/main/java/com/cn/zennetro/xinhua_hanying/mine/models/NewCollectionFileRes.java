/*
 * Bean for a reply carrying one AllCollection in data, plus code and message.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

/**
 * Server answer: code, decrypted data and message.
 */
public class NewCollectionFileRes {
    private int code;
    /**
     * A single folder, not a list as in AllCollectionRes; null until set.
     */
    private AllCollection data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AllCollection getData() {
        return data;
    }

    public void setData(AllCollection data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
