/*
 * Holds the data of one row in the search home list; type says which of the four row kinds it is,
 * and content, iconId and contentId carry what that kind shows.
 */
package com.cn.zennetro.xinhua_hanying.search.models;

/**
 * 搜索首页列表的一行: type 0 标题, 1 历史记录, 2 默认词条, 3 暂无记录
 */
public class SearchMainBean {
    private String content;
    private int iconId;
    private int type;
    private String contentId;

    public SearchMainBean() {
    }

    /**
     * Sets all four fields at once; the no-argument constructor leaves them null or 0, and a type
     * of 0 then means a title row.
     */
    public SearchMainBean(String content, int iconId, int type, String contentId) {
        this.content = content;
        this.iconId = iconId;
        this.type = type;
        this.contentId = contentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
