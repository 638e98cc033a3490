/*
 * Wraps the reply code and msg around a nested Data holding id and token; both levels are
 * Serializable plain beans.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;

/**
 * Answer of the register and login calls: the new session's user id and token.
 */
public class RegisterModel implements Serializable {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class, usable without the outer reply.
     */
    public static class Data implements Serializable {
        /**
         * An int, so a missing id reads as 0.
         */
        private int id;
        /**
         * Stored as received; nothing here checks or refreshes it.
         */
        private String token;

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
