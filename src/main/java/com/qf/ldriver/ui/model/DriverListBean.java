/*
 * Server list of drivers in the driver's area; each ListBean holds user id, plate and phone, plus
 * an unread count and read flag that have setters so the screen can update them locally.
 */
package com.qf.ldriver.ui.model;

import java.util.List;

/**
 * 本地区司机列表(好友)
 */
public class DriverListBean extends BaseModel {

    private static final long serialVersionUID = 1L;
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int userid;
        private String vehicleno;
        private String mobile;
        /** 未读消息数 */
        private int count;
        private boolean read;

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getVehicleno() {
            return vehicleno;
        }

        public void setVehicleno(String vehicleno) {
            this.vehicleno = vehicleno;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        @Override
        public String toString() {
            // Joins plate and phone with one space; a missing field prints as null.
            return vehicleno + " " + mobile;
        }
    }
}
