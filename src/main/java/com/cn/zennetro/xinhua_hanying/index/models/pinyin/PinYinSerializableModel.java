/*
 * Root of the pinyin tree, serialized as one object. It holds Pinyin entries, which hold YinJie
 * entries, which hold Cat entries.
 */
package com.cn.zennetro.xinhua_hanying.index.models.pinyin;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @decs:    序列化拼音类
 */
public class PinYinSerializableModel implements Serializable {
    /**
     * Null until setPinyins is called.
     */
    private ArrayList<Pinyin> pinyins;

    public ArrayList<Pinyin> getPinyins() {
        return pinyins;
    }

    public void setPinyins(ArrayList<Pinyin> pinyins) {
        this.pinyins = pinyins;
    }
}
