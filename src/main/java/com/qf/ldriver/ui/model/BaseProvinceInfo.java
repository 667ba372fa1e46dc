/*
 * Response model that adds a list of ProvinceInfo entries to the inherited code and message; the
 * list stays null until set.
 */
package com.qf.ldriver.ui.model;

import java.util.List;

public class BaseProvinceInfo extends BaseModel{
    private List<ProvinceInfo> list;

    public List<ProvinceInfo> getList() {
        return list;
    }

    public void setList(List<ProvinceInfo> list) {
        this.list = list;
    }
}
