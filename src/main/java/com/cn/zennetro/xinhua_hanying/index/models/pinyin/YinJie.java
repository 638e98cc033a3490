/*
 * Level between Pinyin and Cat: one text and the Cat entries under it, serialized with the rest of
 * the tree.
 */
package com.cn.zennetro.xinhua_hanying.index.models.pinyin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YinJie implements Serializable {
    public String txt;
    /**
     * Starts empty. The getter returns this list itself, not a copy.
     */
    public List<Cat> cats = new ArrayList<>();

    public List<Cat> getCats() {
        return cats;
    }

    public String getTxt() {
        return txt;
    }

    public void setCats(List<Cat> cats) {
        this.cats = cats;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
