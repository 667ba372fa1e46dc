/*
 * An area's numeric id and name, listed inside CityInfo's area list.
 */
package com.qf.ldriver.ui.model;

public class AreaInfo {

    private int areaid;
    private String areaname;

    public int getAreaid() {
        return areaid;
    }

    public String getAreaname() {
        return areaname;
    }
}
