/*
 * Paged payment history: records sit under list then data, each with a time string, an amount
 * string and a paytype code.
 */
package com.qf.ldriver.ui.model;

import java.util.List;

/**
 * 缴费记录(分页)
 */
public class PayRecordBean extends BaseBean {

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
            private String posttime;
            private String money;
            /** 1按单 2按月 3按年 4充值 */
            private int paytype;

            public String getPosttime() {
                return posttime;
            }

            public String getMoney() {
                return money;
            }

            /**
             * Codes 1 to 3 are billing by order, month and year as in MineBean.paytype; 4 marks a
             * top-up.
             */
            public int getPaytype() {
                return paytype;
            }
        }
    }
}
