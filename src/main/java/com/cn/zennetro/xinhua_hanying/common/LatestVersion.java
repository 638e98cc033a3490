/*
 * Plain serializable holder for a version record: an id, a product id, platform, version string,
 * remark, add time, download url and an enforce flag, each with a getter and a setter. Being
 * Serializable lets it be passed as an Intent extra or Bundle value. No validation is done, so
 * unset strings stay null and unset numbers stay zero.
 */
package com.cn.zennetro.xinhua_hanying.common;

import java.io.Serializable;

public class LatestVersion implements Serializable {
    /**
     * The boolean uses the isEnforce getter form, so bean-style mappers match it to the enforce
     * property.
     */
    private boolean enforce;
    private String addTime;
    private int id;
    private String platform;
    private int productId;
    private String remark;
    private String url;
    private String version;

    public String getAddTime() {
        return addTime;
    }

    public boolean isEnforce() {
        return enforce;
    }

    public int getId() {
        return id;
    }

    public String getPlatform() {
        return platform;
    }

    public int getProductId() {
        return productId;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setEnforce(boolean enforce) {
        this.enforce = enforce;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
