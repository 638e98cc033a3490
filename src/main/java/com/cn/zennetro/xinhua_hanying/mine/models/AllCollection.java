/*
 * Serializable holder for one named collection and the FavoriteListBean entries inside it, read
 * and written only through plain getters and setters with no checks.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AllCollection implements Serializable{
    private Date addTime;
    private int c;
    /**
     * Boxed Boolean, so getDefault returns null until setDefault runs; unboxing that null into a
     * boolean throws NullPointerException.
     */
    private Boolean isDefault;
    private int id;
    private String name;
    private List<FavoriteListBean> favoriteList;

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FavoriteListBean> getFavoriteList() {
        return favoriteList;
    }

    /**
     * Keeps the passed list reference itself, so later edits to that list show through
     * getFavoriteList.
     */
    public void setFavoriteList(List<FavoriteListBean> favoriteList) {
        this.favoriteList = favoriteList;
    }

}
