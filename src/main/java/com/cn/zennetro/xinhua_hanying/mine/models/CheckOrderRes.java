/*
 * Wraps the status reply of the order query: code and msg sit at the top, and the order's status
 * one level down in a nested OrderStatus object.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;

/**
 * Answer of queryOrderUrl.
 */
public class CheckOrderRes implements Serializable {
    private int code;
    private String msg;
    private OrderStatus data;

    public int getCode() {
        return code;
    }

    public OrderStatus getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(OrderStatus data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Serializable like its outer class, so the whole reply can be serialized together.
     */
    public static class OrderStatus implements Serializable {
        /** "SUCCESS" once the order is paid. */
        private String orderStatus;

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }
    }
}
