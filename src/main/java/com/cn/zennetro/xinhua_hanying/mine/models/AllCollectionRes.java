/*
 * Plain bean with a getter and setter for each field; nothing is checked or derived, and data
 * stays null if it is never set.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.util.List;

/**
 * The server's answer to getAllFavoriteUrl: every favorites folder of the user with its favorites.
 */
public class AllCollectionRes {
    private int code;
    /**
     * One AllCollection per folder.
     */
    private List<AllCollection> data;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<AllCollection> getData() {
        return data;
    }

    public void setData(List<AllCollection> data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
