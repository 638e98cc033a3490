/*
 * A plain mutable holder for two strings with getters and setters; both start null until set, and
 * nothing here checks the path or the title.
 */
package com.cn.zennetro.xinhua_hanying.appendix;

/**
 * One appendix entry: the PDF's asset path and the title shown for it.
 */
public class AppendixModel {
    private String path;
    private String title;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
