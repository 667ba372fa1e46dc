/*
 * Server reply naming the driver's intercom group; AreaNumService passes groupidJG to JMessage to
 * count members.
 */
package com.qf.ldriver.ui.model;

/**
 * 司机所在地区的对讲群组
 */
public class GroupInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /** JMessage群组id */
    private long groupidJG;
    private String vehicleno;

    public long getGroupidJG() {
        return groupidJG;
    }

    public String getVehicleno() {
        return vehicleno;
    }
}
