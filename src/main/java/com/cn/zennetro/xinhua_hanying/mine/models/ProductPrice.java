/*
 * Serializable price entry for one product and VIP type, holding a currency code, a list price and
 * a real price as separate fields behind plain accessors.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;

public class ProductPrice implements Serializable {
    private String currencyCode;
    private int id;
    private int price;  //价格
    private String product;
    /**
     * Independent of price: nothing here sets one from the other or checks that realPrice is at
     * most price.
     */
    private int realPrice;
    /**
     * Plain int that reads 0 until set; its values are not checked here.
     */
    private int vipType;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public String getProduct() {
        return product;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public int getVipType() {
        return vipType;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
