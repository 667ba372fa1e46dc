/*
 * Serializable record of one item's details: eleven string fields, a boolean flag and a long
 * counter, each reached only through its own getter and setter. Every value is stored exactly as
 * given, so fields such as jingdu, weidu and posttime stay strings and callers parse them
 * themselves. No serialVersionUID is declared, so Java computes one from the class shape, and
 * adding or removing a field changes it and stops older serialized instances from reading back.
 */
package com.qf.ldriver.ui.model;

import java.io.Serializable;

public class GrabInfoContent implements Serializable{
    private String starname;
    private String staraddress;
    private String jingdu;
    private String weidu;
    private String type;
    private String posttime;
    private String carmobile;
    private String content;
    private String sendid;
    /**
     * Field-based mappers see the key isMandCode, while the accessors are isMandCode() and
     * setIsMandCode(), so renaming either the field or an accessor changes what an outside mapper
     * binds to.
     */
    private boolean isMandCode;
    private String vehicleno;
    private String orderSource;
    /**
     * number is a primitive long, so it reads 0 when never set, whereas every String field reads
     * null.
     */
    private long number;

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public String getSendid() {
        return sendid;
    }

    public void setSendid(String sendid) {
        this.sendid = sendid;
    }

    public String getStaraddress() {
        return staraddress;
    }

    public void setStaraddress(String staraddress) {
        this.staraddress = staraddress;
    }

    public String getStarname() {
        return starname;
    }

    public void setStarname(String starname) {
        this.starname = starname;
    }

    public String getJingdu() {
        return jingdu;
    }

    public void setJingdu(String jingdu) {
        this.jingdu = jingdu;
    }

    public String getWeidu() {
        return weidu;
    }

    public void setWeidu(String weidu) {
        this.weidu = weidu;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCarmobile() {
        return carmobile;
    }

    public void setCarmobile(String carmobile) {
        this.carmobile = carmobile;
    }

    public boolean isMandCode() {
        return isMandCode;
    }

    public void setIsMandCode(boolean mandCode) {
        this.isMandCode = mandCode;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        this.vehicleno = vehicleno;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }
}
