/*
 * Account summary from the server; counts, expiry date and balance arrive as strings, while
 * paytype and stamp are numbers.
 */
package com.qf.ldriver.ui.model;

/**
 * 账户信息
 */
public class MineBean extends BaseBean {

    private String vehicleno;
    /** 今日抢单数 */
    private String mynumber;
    /** 今日派单数 */
    private String number;
    /** 到期日期 */
    private String viptime;
    private String balance;
    /** 扣费方式 1按单 2包月 3包年 */
    private int paytype;
    /** 到期时间戳(秒) */
    private long stamp;

    public String getVehicleno() {
        return vehicleno;
    }

    public String getMynumber() {
        return mynumber;
    }

    public String getNumber() {
        return number;
    }

    public String getViptime() {
        return viptime;
    }

    public String getBalance() {
        return balance;
    }

    public int getPaytype() {
        return paytype;
    }

    /**
     * stamp is in seconds: multiply by 1000 before using it with millisecond APIs such as
     * LFormat.getTimeFormatMsec.
     */
    public long getStamp() {
        return stamp;
    }
}
