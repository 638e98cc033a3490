/*
 * Serializable bean whose data is the list of SuggestionOrCorrection entries, next to the reply
 * code and msg.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getSuggestUrl: the user's feedback and corrections.
 */
public class SuggestionOrCorrectionRes implements Serializable {
    private int code;
    private String msg;
    /**
     * Null when never set; each entry keeps its content and add time as received.
     */
    private List<SuggestionOrCorrection> data;

    public int getCode() {
        return code;
    }

    public List<SuggestionOrCorrection> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<SuggestionOrCorrection> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
