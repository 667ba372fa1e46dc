/*
 * A city with its id and name plus the areas inside it, one AreaInfo each.
 */
package com.qf.ldriver.ui.model;

import java.util.List;

public class CityInfo {

    private int cityid;
    private String cityname;
    private List<AreaInfo> area;

    public int getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public List<AreaInfo> getArea() {
        return area;
    }
}
