/*
 * Home page reply: today's dispatch count as text, an int going-out status, and pending orders as
 * GrabInfoContent items.
 */
package com.qf.ldriver.ui.model;

import java.util.List;

/**
 * 首页数据:今日派单数、出车状态、未送达订单
 */
public class MainModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String number;
    private int outcar;
    private List<GrabInfoContent> list;

    public String getNumber() {
        return number;
    }

    public int getOutcar() {
        return outcar;
    }

    public List<GrabInfoContent> getList() {
        return list;
    }
}
