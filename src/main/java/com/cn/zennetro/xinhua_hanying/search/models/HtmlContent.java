/*
 * Serializable holder for an HTML string together with the pre and next strings and a boolean
 * flag. It does no parsing or checks, and each string stays null until its setter is called.
 */
package com.cn.zennetro.xinhua_hanying.search.models;

import java.io.Serializable;

public class HtmlContent implements Serializable{
    private String html;
    private String pre;
    private String next;
    private boolean flag;

    public String getHtml() {
        return html;
    }

    public String getNext() {
        return next;
    }

    public String getPre() {
        return pre;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }
}
