/*
 * Plain bean set up through setters; ShareAdapter reads its icon and name, and getId returns its
 * id unchanged.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

/**
 * One target of the share sheet: its icon, its name and the id the sheet's click switch keys on.
 */
public class Share {
    private int id;
    /**
     * A resource id, passed straight to setImageResource by ShareAdapter.
     */
    private int iconId;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
