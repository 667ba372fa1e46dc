/*
 * Paged notice list: items sit two levels down, under list then data, each with an id, title and
 * post time string.
 */
package com.qf.ldriver.ui.model;

import java.util.List;

/**
 * 通知列表(分页)
 */
public class DriverNoticeBean extends BaseBean {

    private ListBean list;

    /**
     * Reach the items through getList().getData(); a level stays null when nothing sets it.
     */
    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int mesid;
            private String title;
            private String posttime;

            public int getMesid() {
                return mesid;
            }

            public String getTitle() {
                return title;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
