/*
 * Serializable record of one collection folder: its numeric id, file name, default marker, owning
 * user id and creation time, exposed through plain getters and setters.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.Date;

public class CollectionFileModel implements Serializable {
    private Date createTime;
    private int fid;
    private String fileName;
    /**
     * An int rather than a boolean, so callers compare it against numbers; it reads 0 until
     * setIsDefault is called.
     */
    private int isDefault;
    private int userID;

    public Date getCreateTime() {
        return createTime;
    }

    public int getFid() {
        return fid;
    }

    public String getFileName() {
        return fileName;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getUserID() {
        return userID;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

}
