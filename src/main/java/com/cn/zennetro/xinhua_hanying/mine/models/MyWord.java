/*
 * Serializable word record with the same fields as FavoriteListBean: add time, entry id, folder
 * fid, record id and user id. It is a separate type, so values are not shared between the two
 * classes.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.Date;

public class MyWord implements Serializable {
    private Date addTime;
    /**
     * Text id, null until set; the other ids are ints that start at 0.
     */
    private String entryId;
    private int fid;
    private int id;
    private int userId;

    public Date getAddTime() {
        return addTime;
    }

    public String getEntryId() {
        return entryId;
    }

    public int getFid() {
        return fid;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
