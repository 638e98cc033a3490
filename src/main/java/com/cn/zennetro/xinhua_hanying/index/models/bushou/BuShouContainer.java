/*
 * Groups a list of BuShou entries under one count, which is kept as a string.
 * BuShouSerializableModel holds a list of these groups.
 */
package com.cn.zennetro.xinhua_hanying.index.models.bushou;

import java.io.Serializable;
import java.util.List;

public class BuShouContainer implements Serializable {
    private String count;
    private List<BuShou> buShous;

    public List<BuShou> getBuShous() {
        return buShous;
    }

    public String getCount() {
        return count;
    }

    public void setBuShous(List<BuShou> buShous) {
        this.buShous = buShous;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
