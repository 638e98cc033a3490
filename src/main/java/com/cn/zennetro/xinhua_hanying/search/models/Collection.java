/*
 * Serializable holder for one collection record: entry id, user id, id, fid and the time it was
 * added. It has only getters and setters, so every field stays at its default (null or 0) until
 * set. java.util.Date is itself Serializable, so the whole object can be serialized as is.
 */
package com.cn.zennetro.xinhua_hanying.search.models;

import java.io.Serializable;
import java.util.Date;

public class Collection implements Serializable {
    private String entryId;
    private int userId;
    private int id;
    private int fid;
    private Date addTime;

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
