/*
 * Serializable service period for one user: start and end dates, a record id and an inService
 * flag, all behind plain accessors.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.Date;

public class OrderEndTime implements Serializable {
    private Date endTime;
    private int id;
    /**
     * Stored as given by setInService; it is not worked out from startTime and endTime, so it can
     * disagree with them.
     */
    private boolean inService;
    private Date startTime;
    private int userId;

    public Date getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public Date getStartTime() {
        return startTime;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isInService() {
        return inService;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInService(boolean inService) {
        this.inService = inService;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
