/*
 * A Serializable subgroup of a BuShou entry. It pairs a string subCount with the Word entries it
 * lists.
 */
package com.cn.zennetro.xinhua_hanying.index.models.bushou;

import com.cn.zennetro.xinhua_hanying.index.models.Word;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GuiBu implements Serializable{
    private String subCount;
    /**
     * This starts as an empty list, so callers can add to it directly until setWords replaces it.
     */
    public List<Word> words = new ArrayList<>();

    public String getSubCount() {
        return subCount;
    }

    public List<Word> getWords() {
        return words;
    }

    public void setSubCount(String subCount) {
        this.subCount = subCount;
    }

    public void setWords(List<Word> words) {
        this.words = words;
    }
}
