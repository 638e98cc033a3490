/*
 * Serializable row for one collected word. It carries the folder id, owner, collection id, content
 * text and collection time, plus an item type and a selection flag that exist only on this object.
 * The getters and setters are plain, and toString gives a readable dump for logging.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;
import java.util.Date;

public class CollectionModel implements Serializable {
    private int itemType;
    /**
     * Starts false and changes only through setSelected; isSelected is its getter.
     */
    private boolean isSelected;
    /**
     * Kept as a String, unlike the int ids below, so it is compared and printed as text.
     */
    private String wordId;
    private int fid;
    private int userID;
    private int collectionId;
    private String content;
    private Date collectedTime;

    public Date getCollectedTime() {
        return collectedTime;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public String getContent() {
        return content;
    }

    public int getFid() {
        return fid;
    }

    public int getItemType() {
        return itemType;
    }

    public int getUserID() {
        return userID;
    }

    public String getWordId() {
        return wordId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCollectedTime(Date collectedTime) {
        this.collectedTime = collectedTime;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    @Override
    public String toString() {
        // Joins every field into one line, quoting only wordId and content, so wordId "abc" prints
        // as wordId='abc'. A null prints as the text null, and collectedTime uses Date.toString.
        return "CollectionModel{" +
                "itemType=" + itemType +
                ", isSelected=" + isSelected +
                ", wordId='" + wordId + '\'' +
                ", fid=" + fid +
                ", userID=" + userID +
                ", collectionId=" + collectionId +
                ", content='" + content + '\'' +
                ", collectedTime=" + collectedTime +
                '}';
    }
}
