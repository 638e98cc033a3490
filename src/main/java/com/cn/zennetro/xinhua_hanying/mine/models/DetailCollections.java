/*
 * Serializable view row for a collection list. It holds the collection id and name, the entry
 * count, the favorite id, an item type and three boolean flags, one of them a selection mark. The
 * getters and setters are plain; toString prints every field.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;

public class DetailCollections implements Serializable {
    private int id;
    private String name;
    /**
     * A String here, while the other models use Date for add times, so no date parsing or
     * formatting happens on this object.
     */
    private String addTime;
    private int c;
    private int favoriteId;
    /**
     * Primitive boolean, so it reads false until set. Its accessors are named getDefault and
     * setDefault, not isDefault.
     */
    private boolean isDefault;
    private boolean flag;
    /**
     * Separate from flag, and both start false; nothing in this class ties one to the other.
     */
    private boolean selected;
    private int itemType;

    public String getAddTime() {
        return addTime;
    }

    public int getC() {
        return c;
    }

    public boolean getDefault() {
        return isDefault;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public boolean getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }

    public int getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    @Override
    public String toString() {
        // Quotes name and addTime and prints the rest bare, for example id=3, name='Words',
        // addTime='x'.
        return "DetailCollections{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", addTime='" + addTime + '\'' +
                ", c=" + c +
                ", favoriteId=" + favoriteId +
                ", isDefault=" + isDefault +
                ", flag=" + flag +
                ", selected=" + selected +
                ", itemType=" + itemType +
                '}';
    }
}
