/*
 * Serializable row with a word's text fields: id, word, attribute, pronunciation, variant,
 * traditional form, content, English text and enContent. Because it extends SearchItem, groupId
 * and itemType are carried along when it is serialized. All fields are plain strings with no
 * checks or parsing, and each stays null until set.
 */
package com.cn.zennetro.xinhua_hanying.search.models;

import java.io.Serializable;

/**
 * Repeating Serializable here changes nothing, since SearchItem already implements it, but it
 * keeps the contract visible on this class.
 */
public class SearchItemContent extends SearchItem implements Serializable{
    private String wordId;
    private String word;
    private String attribute;
    private String pronunciation;
    private String variant;
    private String traditional;
    private String content;
    /**
     * english and enContent are separate fields, and nothing here derives one from the other.
     */
    private String english;
    private String enContent;

    public String getAttribute() {
        return attribute;
    }

    public String getContent() {
        return content;
    }

    public String getEnContent() {
        return enContent;
    }

    public String getEnglish() {
        return english;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public String getTraditional() {
        return traditional;
    }

    public String getVariant() {
        return variant;
    }

    public String getWord() {
        return word;
    }

    public String getWordId() {
        return wordId;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnContent(String enContent) {
        this.enContent = enContent;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setTraditional(String traditional) {
        this.traditional = traditional;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }
}
