/*
 * Bean for one selectable row: the title is fixed at construction, while selection can be flipped
 * with setSelected.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

/**
 * 分类列表的一行（HSK 等级），selected 时显示勾选图标
 */
public class Category {
    private String title;
    /**
     * Starts false, so a new Category is unselected.
     */
    private boolean selected;

    public Category(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
