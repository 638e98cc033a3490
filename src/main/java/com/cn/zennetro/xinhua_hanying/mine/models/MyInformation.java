/*
 * Plain bean: each setter stores its value unchecked, and each getter returns it. It is
 * Serializable, so a whole profile can be written out as one object.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;

/**
 * The user's profile: what the user-info call answers (MyInfoRes data) and what My info sends
 * back with setUserInfoUrl (sex, birthday, country, job).
 */
public class MyInformation implements Serializable {
    /**
     * An int, so an unset id reads as 0.
     */
    private int id;
    /**
     * img, phone, email and pwd are stored as received; nothing here derives one from another.
     */
    private String img;
    private String phone;
    private String email;
    private String pwd;
    /**
     * Sex, birthday, country and job are all strings; no format or allowed values are enforced
     * here.
     */
    private String sex;
    private String birthday;
    private String country;
    private String job;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }
}
