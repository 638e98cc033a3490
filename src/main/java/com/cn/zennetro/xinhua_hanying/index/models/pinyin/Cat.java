/*
 * Leaf of the serializable pinyin tree, reached through YinJie.cats: two text fields plus the Word
 * list for that entry.
 */
package com.cn.zennetro.xinhua_hanying.index.models.pinyin;

import com.cn.zennetro.xinhua_hanying.index.models.Word;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Cat implements Serializable {
    public String qtxt;
    public String txt;
    /**
     * Starts empty, not null. The getter returns this same list, so adding to it changes the Cat.
     */
    public List<Word> words = new ArrayList<>();

    public String getQtxt() {
        return qtxt;
    }

    public String getTxt() {
        return txt;
    }

    public List<Word> getWords() {
        return words;
    }

    public void setQtxt(String qtxt) {
        this.qtxt = qtxt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setWords(List<Word> words) {
        this.words = words;
    }
}
