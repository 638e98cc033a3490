/*
 * Serializable entry that links one entry id to a folder fid, a user id and an add time.
 * AllCollection keeps a list of these. The accessors are plain.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.Date;

public class FavoriteListBean implements Serializable{

    private Date addTime;
    /**
     * A String, while the other ids are ints, so it is compared as text and is null until set.
     */
    private String entryId;
    private int fid;
    private int id;
    private int userId;

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
