/*
 * A Serializable dictionary entry with five string fields: id, pinyin, std, type and iText. The
 * sample in its comment shows the JSON shape these fields match. GuiBu keeps lists of these
 * entries.
 */
package com.cn.zennetro.xinhua_hanying.index.models;

import java.io.Serializable;

public class Word implements Serializable {
    /**
     "id": "000129",
     "pinyin": "ānzhai",
     "std": "1",
     "type": "1",
     "iText": "安债"
     */

    public String id;
    public String pinyin;
    public String std;
    /**
     * type and std hold digits stored as strings, so compare them as strings rather than by
     * numeric value.
     */
    public String type;
    public String iText;

    public String getId() {
        return id;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getStd() {
        return std;
    }

    public String getType() {
        return type;
    }

    public String getiText() {
        return iText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setStd(String std) {
        this.std = std;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setiText(String iText) {
        this.iText = iText;
    }
}
