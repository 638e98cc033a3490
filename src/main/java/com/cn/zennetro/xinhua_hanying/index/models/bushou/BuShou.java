/*
 * A Serializable radical entry. It holds string count, id, no and txt fields and a list of GuiBu
 * groups. BuShouContainer keeps lists of these entries.
 */
package com.cn.zennetro.xinhua_hanying.index.models.bushou;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BuShou implements Serializable{
    private String count;
    private String id;
    /**
     * This starts as an empty list, so getGuiBus returns non-null unless setGuiBus is given null.
     */
    private List<GuiBu> guiBus= new ArrayList<>();

    private String no;

    private String txt;

    public String getCount() {
        return count;
    }


    public List<GuiBu> getGuiBus() {
        return guiBus;
    }

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getTxt() {
        return txt;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setGuiBus(List<GuiBu> guiBus) {
        this.guiBus = guiBus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
