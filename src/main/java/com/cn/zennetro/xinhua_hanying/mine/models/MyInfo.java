/*
 * Serializable row for one item in a list: an item type, a title, a message line and an option id,
 * all behind plain getters and setters.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;

public class MyInfo implements Serializable {
    private int itemType;
    private String title;     //item Title
    private String msg;       //item msg
    /**
     * Reads 0 until setOptionId runs; nothing here checks it against itemType.
     */
    private int optionId;

    public int getItemType() {
        return itemType;
    }

    public String getMsg() {
        return msg;
    }

    public int getOptionId() {
        return optionId;
    }

    public String getTitle() {
        return title;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
