/*
 * An immutable holder of one int id, set once in the constructor.
 */
package com.cn.zennetro.xinhua_hanying.common;

/**
 * One guide page: the resource id of its image.
 */
public class DataBean {
    private int id;

    public DataBean(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
