/*
 * An area's fee standard: monthly and yearly prices as strings in data, beside BaseBean's code and
 * message.
 */
package com.qf.ldriver.ui.model;

/**
 * 地区收费标准
 */
public class StandardBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 月费用 */
        private String months;
        /** 年费用 */
        private String years;

        public String getMonths() {
            return months;
        }

        public String getYears() {
            return years;
        }
    }
}
