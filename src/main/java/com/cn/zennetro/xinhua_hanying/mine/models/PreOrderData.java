/*
 * Serializable holder for the string fields of a pre-order response: noncestr, result, sign,
 * timestamp, prepayId, desc, descCode and outTradeNo. Every field is a String behind a plain
 * getter and setter. The class does no parsing, checking or formatting, so values come out exactly
 * as they were set.
 */
package com.cn.zennetro.xinhua_hanying.mine.models;

import java.io.Serializable;

public class PreOrderData implements Serializable {
    private String noncestr;
    private String result;
    private String sign;
    /**
     * A String, not a number or Date, so it is never converted or range-checked here.
     */
    private String timestamp;
    private String prepayId;
    private String desc;
    /**
     * Text, not an int, so code values are compared as strings.
     */
    private String descCode;
    private String outTradeNo;


    public String getDesc() {
        return desc;
    }

    public String getDescCode() {
        return descCode;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getResult() {
        return result;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescCode(String descCode) {
        this.descCode = descCode;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
