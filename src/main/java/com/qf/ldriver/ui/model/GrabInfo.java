/*
 * Plain pair of strings, sendid and vehicleno, with a getter and setter each, stored as given with
 * no validation and null until set.
 */
package com.qf.ldriver.ui.model;

public class GrabInfo {
    private String sendid;
    private String vehicleno;

    public String getSendid() {
        return sendid;
    }

    public void setSendid(String sendid) {
        this.sendid = sendid;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        this.vehicleno = vehicleno;
    }
}
