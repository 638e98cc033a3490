/*
 * Serializable header row holding a title, a count, an open or closed state and the list of
 * SearchItemContent rows under it. The constructor sets only title and count, so wordList starts
 * null and isOpen starts false.
 */
package com.cn.zennetro.xinhua_hanying.search.models;

import java.io.Serializable;
import java.util.List;

public class SearchItemTitle extends SearchItem implements Serializable{
    private String title;
    /**
     * Nothing here ties count to wordList's size: setWordList leaves count alone, and setCount
     * leaves the list alone.
     */
    private int count;

    public int getCount() {
        return count;
    }

    private boolean isOpen;
    private List<SearchItemContent> wordList;

    public SearchItemTitle(String title, int count) {
        this.title = title;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public List<SearchItemContent> getWordList() {
        return wordList;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The caller's list is stored as the same reference, so later changes to that list show
     * through getWordList.
     */
    public void setWordList(List<SearchItemContent> wordList) {
        this.wordList = wordList;
    }
}
