/*
 * Bean for a reply whose data is a list of DetailCollections, with plain getters and setters.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.util.List;

/**
 * Server answer: code, decrypted data and message.
 */
public class DetailCollectionsRes {
    private int code;
    /**
     * Null when never set; an empty list and a missing list are different states here.
     */
    private List<DetailCollections> data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DetailCollections> getData() {
        return data;
    }

    public void setData(List<DetailCollections> data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
