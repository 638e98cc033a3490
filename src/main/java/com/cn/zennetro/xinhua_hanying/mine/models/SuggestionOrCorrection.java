/*
 * Plain Serializable bean with the text and time of one entry, each stored and returned unchanged.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.Date;

/**
 * One feedback or correction the user sent, as getSuggestUrl lists it.
 */
public class SuggestionOrCorrection implements Serializable {
    private String content;
    /**
     * A Date object, null until set; formatting is left to the caller.
     */
    private Date addTime;

    public Date getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
