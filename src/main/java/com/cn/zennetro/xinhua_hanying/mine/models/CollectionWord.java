/*
 * Holds the record list of one page; the class is only a container, with no paging logic of its
 * own.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the words in a collection folder, as the server's getFavoriteList answers it.
 */
public class CollectionWord implements Serializable {
    /**
     * Null until set.
     */
    private List<MyWord> records;

    public List<MyWord> getRecords() {
        return records;
    }

    public void setRecords(List<MyWord> records) {
        this.records = records;
    }
}
