/*
 * One province entry in a two-level region tree: an id and a name plus its list of CityInfo
 * children, the list being null until set.
 */
package com.qf.ldriver.ui.model;

import java.util.List;

public class ProvinceInfo {
    private List<CityInfo> city;
    /**
     * porvid is a primitive int, so it reads 0 when absent, while porvname and city read null.
     */
    private int porvid;
    private String porvname;

    public List<CityInfo> getCity() {
        return city;
    }

    public void setCity(List<CityInfo> city) {
        this.city = city;
    }

    public int getPorvid() {
        return porvid;
    }

    public void setPorvid(int porvid) {
        this.porvid = porvid;
    }

    public String getPorvname() {
        return porvname;
    }

    public void setPorvname(String porvname) {
        this.porvname = porvname;
    }
}
