/*
 * Holds a list of BiHuaBean trees as one Serializable object; every element must also be
 * Serializable.
 */
package com.cn.zennetro.xinhua_hanying.index.models.bihua;

import java.io.Serializable;
import java.util.List;

public class BiHuaSerializableModel implements Serializable {
    public List<BiHuaBean> biHuaBeans;

    public List<BiHuaBean> getBiHuaBeans() {
        return biHuaBeans;
    }

    public void setBiHuaBeans(List<BiHuaBean> biHuaBeans) {
        this.biHuaBeans = biHuaBeans;
    }
}
