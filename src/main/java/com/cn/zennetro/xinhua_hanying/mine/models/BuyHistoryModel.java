/*
 * Plain bean for one purchase row; every value is stored exactly as set, so any formatting is up
 * to whoever displays it.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;

/**
 * One row of the purchase history. type 0 is a yearly plan, shown with its period.
 */
public class BuyHistoryModel implements Serializable {
    private int type;
    private String vipType;
    /**
     * Price is text, so it is shown as received, with no arithmetic done here.
     */
    private String price;
    /**
     * Purchase, start and end times are kept as text, not parsed into dates, unlike the Date
     * fields of OrderHistoryRes.Order.
     */
    private String buyTime;
    private String startTime;
    private String endTime;
    private int state;

    public String getBuyTime() {
        return buyTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPrice() {
        return price;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public String getVipType() {
        return vipType;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }
}
