/*
 * Paged order list: orders sit under list then data, and every field, including state and
 * distance, arrives as a string.
 */
package com.qf.ldriver.ui.model;

import java.util.List;

/**
 * 订单列表(分页)
 */
public class OverOrderBean extends BaseBean {

    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String orderid;
            private String sendid;
            private String starname;
            private String carmobile;
            /** "2" 未送达 */
            private String state;
            /** 距离(米) */
            private String number;

            public String getOrderid() {
                return orderid;
            }

            public String getSendid() {
                return sendid;
            }

            public String getStarname() {
                return starname;
            }

            public String getCarmobile() {
                return carmobile;
            }

            /**
             * state is text, so test it with equals("2"), not ==.
             */
            public String getState() {
                return state;
            }

            /**
             * Distance is text in meters, for example "1500"; parse it before dividing by 1000 to
             * show 1.5 km.
             */
            public String getNumber() {
                return number;
            }
        }
    }
}
