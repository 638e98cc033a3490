/*
 * Serializable result of a word lookup: a code and msg, the wordId and url, an HtmlContent
 * payload, parent ids and a collected flag. It only stores values and makes no checks. It stays
 * serializable because HtmlContent is Serializable, provided the parentIds list's own class is
 * too.
 */
package com.cn.zennetro.xinhua_hanying.search.models;

import java.io.Serializable;
import java.util.List;

public class SearchWord implements Serializable {
    private String msg;
    private int code;
    private String wordId;
    private String url;
    private HtmlContent data;
    private List<String> parentIds;
    /**
     * Nothing sets this flag except setCollected, so it is false until then.
     */
    private boolean isCollected;

    public int getCode() {
        return code;
    }

    public HtmlContent getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getParentIds() {
        return parentIds;
    }

    public String getUrl() {
        return url;
    }

    public String getWordId() {
        return wordId;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setData(HtmlContent data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show through getParentIds.
     */
    public void setParentIds(List<String> parentIds) {
        this.parentIds = parentIds;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }
}
