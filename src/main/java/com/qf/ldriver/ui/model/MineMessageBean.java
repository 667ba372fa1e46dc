/*
 * Personal details reply: user name, ID card number and vehicle plate, all strings, beside
 * BaseBean's code and message.
 */
package com.qf.ldriver.ui.model;

/**
 * 个人信息
 */
public class MineMessageBean extends BaseBean {

    private String username;
    private String idcard;
    private String vehicleno;

    public String getUsername() {
        return username;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getVehicleno() {
        return vehicleno;
    }
}
