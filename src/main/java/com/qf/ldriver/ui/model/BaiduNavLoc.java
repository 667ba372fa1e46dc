/*
 * An immutable navigation point; the constructor takes longitude before latitude, then a display
 * name.
 */
package com.qf.ldriver.ui.model;

/**
 * 导航的一个地点
 */
public class BaiduNavLoc {

    public final double lng;
    public final double lat;
    public final String name;

    public BaiduNavLoc(double lng, double lat, String name) {
        this.lng = lng;
        this.lat = lat;
        this.name = name;
    }
}
