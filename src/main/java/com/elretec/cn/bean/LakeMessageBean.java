/*
 * Response model for one page of messages. The wrapper holds total, last_page and the page's
 * messages, each with title texts, a creation time, an order number and amounts as strings.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 我的消息（分页） */
public class LakeMessageBean implements Serializable {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private int total;
        /**
         * Lets paging stop: with last_page 3, page 3 is the final request and page 4 would be past
         * the end.
         */
        private int last_page;
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public int getLast_page() {
            return last_page;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {
            private String title;
            private String title_adr;
            /**
             * created_at and the amount fields stay strings, so parse them before comparing or
             * summing.
             */
            private String created_at;
            private String order_sn;
            private String order_amount;
            private String lake_amount;

            public String getTitle() {
                return title;
            }

            public String getTitle_adr() {
                return title_adr;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getOrder_amount() {
                return order_amount;
            }

            public String getLake_amount() {
                return lake_amount;
            }
        }
    }
}
