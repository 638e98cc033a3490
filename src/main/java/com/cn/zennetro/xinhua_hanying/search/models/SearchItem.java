/*
 * Serializable base for list rows: a groupId and an itemType int. SearchItemContent and
 * SearchItemTitle both extend it, so one list can hold either kind and tell them apart by
 * itemType.
 */
package com.cn.zennetro.xinhua_hanying.search.models;

import java.io.Serializable;

public class SearchItem implements Serializable {
    private int groupId;
    private int itemType;

    public int getGroupId() {
        return groupId;
    }


    public int getItemType() {
        return itemType;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }


    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
