/*
 * Serializable bean whose data holds a list of ProductPrice next to the reply code and msg;
 * nothing is filtered or sorted here.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getProductUrl: every plan's price, one entry per currency.
 */
public class ProductPriceRes implements Serializable {
    private int code;
    private String msg;
    /**
     * Kept in the order it was set; picking the entry for a currency is left to the caller.
     */
    private List<ProductPrice> data;

    public int getCode() {
        return code;
    }

    public List<ProductPrice> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<ProductPrice> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
