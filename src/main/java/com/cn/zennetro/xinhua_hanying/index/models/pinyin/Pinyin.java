/*
 * Middle level of the pinyin tree: a text and its YinJie list, held in PinYinSerializableModel.
 */
package com.cn.zennetro.xinhua_hanying.index.models.pinyin;

import java.io.Serializable;
import java.util.List;

public class Pinyin implements Serializable {
    private String txt;
    /**
     * Has no initializer, so getYinJies returns null until set.
     */
    private List<YinJie> yinJies;

    public String getTxt() {
        return txt;
    }

    public List<YinJie> getYinJies() {
        return yinJies;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setYinJies(List<YinJie> yinJies) {
        this.yinJies = yinJies;
    }
}
