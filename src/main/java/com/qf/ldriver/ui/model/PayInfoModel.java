/*
 * Response model carrying payment settings alongside the inherited code and message: wx-prefixed
 * and ali-prefixed values, two urls, money and ordernumber. Every value is a plain string stored
 * as received, with no parsing or validation. All fields are null until set, and the class is
 * Serializable through BaseModel.
 */
package com.qf.ldriver.ui.model;

public class PayInfoModel extends BaseModel{
    private String wxmchid;
    private String wxkey;
    private String wxappid;
    private String aliprivate;
    private String alipid;
    /**
     * money is kept as text, so callers must parse it before any arithmetic or comparison; its
     * format is whatever the sender supplied.
     */
    private String money;
    private String ordernumber;
    private String wxurl;
    private String aliurl;

    public String getAlipid() {
        return alipid;
    }

    public void setAlipid(String alipid) {
        this.alipid = alipid;
    }

    public String getAliprivate() {
        return aliprivate;
    }

    public void setAliprivate(String aliprivate) {
        this.aliprivate = aliprivate;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getWxappid() {
        return wxappid;
    }

    public void setWxappid(String wxappid) {
        this.wxappid = wxappid;
    }

    public String getWxkey() {
        return wxkey;
    }

    public void setWxkey(String wxkey) {
        this.wxkey = wxkey;
    }

    public String getWxmchid() {
        return wxmchid;
    }

    public void setWxmchid(String wxmchid) {
        this.wxmchid = wxmchid;
    }

    public String getAliurl() {
        return aliurl;
    }

    public void setAliurl(String aliurl) {
        this.aliurl = aliurl;
    }

    public String getWxurl() {
        return wxurl;
    }

    public void setWxurl(String wxurl) {
        this.wxurl = wxurl;
    }
}
