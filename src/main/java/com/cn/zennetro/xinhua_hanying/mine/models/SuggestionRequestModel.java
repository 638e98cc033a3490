/*
 * Bean filled through its setters and read back through its getters. One object holds either kind
 * of message, and fields that do not apply to it are simply left unset.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;

/**
 * Body of postSuggestUrl, written by fastjson through the getters: feedback (type is the question
 * type) or a correction on one entry (entryId).
 */
public class SuggestionRequestModel implements Serializable {
    private String content;
    /**
     * One Base64 string per picture, held as an array, not a list.
     */
    private String[] imgBase64;
    /**
     * An int, so it is sent as 0 when never set.
     */
    private int productId;
    private String token;
    /**
     * type and entryId are both strings; no values are checked here.
     */
    private String type;
    private String entryId;

    public String getContent() {
        return content;
    }

    public String getEntryId() {
        return entryId;
    }

    public String[] getImgBase64() {
        return imgBase64;
    }

    public int getProductId() {
        return productId;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setImgBase64(String[] imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }
}
