/*
 * Driver record from login, returned by LUserUtil.getUser; both polling services read userid from
 * it for their requests, and phone is the only field with a setter.
 */
package com.qf.ldriver.ui.model;

/**
 * 登录返回的司机信息,以JSON保存在本地
 */
public class UserModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /** 司机id */
    private int userid;
    /** 登录用的手机号 */
    private String phone;
    /** 帐户手机号 */
    private String mobile;
    /** 总台的JMessage帐号 */
    private String desksidJG;
    /** 地区id */
    private String areaid;

    public int getUserid() {
        return userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDesksidJG() {
        return desksidJG;
    }

    /**
     * Kept as a string, while AreaInfo.getAreaid is an int, so convert before comparing the two.
     */
    public String getAreaid() {
        return areaid;
    }
}
