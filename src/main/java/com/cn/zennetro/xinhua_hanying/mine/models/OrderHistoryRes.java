/*
 * Nests the order's details in Order under data, beside the reply code and msg. Both levels are
 * plain beans with no derived values, and both are Serializable, so the reply can be written out
 * whole.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.Date;

/**
 * Answer of URL_ORDER_HISTORY: the user's paid order.
 */
public class OrderHistoryRes implements Serializable {
    private int code;
    private String msg;
    /**
     * One order rather than a list.
     */
    private Order data;

    public int getCode() {
        return code;
    }

    public Order getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Order data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so an Order can be created and passed on without an OrderHistoryRes
     * around it.
     */
    public static class Order implements Serializable {
        private String productName;
        /** 1 a year, 2 forever */
        private int vipType;
        /**
         * An int, so it cannot hold a fractional amount; BuyHistoryModel keeps price as text
         * instead.
         */
        private int price;
        /**
         * Times are Date objects here, unlike the string times of BuyHistoryModel; they are null
         * until set.
         */
        private Date orderTime;
        private Date startTime;
        private Date endTime;

        public Date getEndTime() {
            return endTime;
        }

        public Date getOrderTime() {
            return orderTime;
        }

        public int getPrice() {
            return price;
        }

        public String getProductName() {
            return productName;
        }

        public Date getStartTime() {
            return startTime;
        }

        public int getVipType() {
            return vipType;
        }

        public void setEndTime(Date endTime) {
            this.endTime = endTime;
        }

        public void setOrderTime(Date orderTime) {
            this.orderTime = orderTime;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setStartTime(Date startTime) {
            this.startTime = startTime;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }
    }
}
