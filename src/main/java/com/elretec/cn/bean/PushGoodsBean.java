/*
 * Response model for one page of promoted goods: a total count and rows. Each row has an id,
 * names, an image and a link, prices as doubles, a multiPrice string and the commission.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 推广商品（分页） */
public class PushGoodsBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int total;
        /**
         * With total 45 and 20 rows per page, a pager needs ceil(45 / 20) = 3 pages.
         */
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean implements Serializable {
            private int goodsId;
            private String goodsName;
            private String subName;
            private String goodsImage;
            private String goodsUrl;
            private double goodsPrice;
            private double marketPrice;
            /**
             * multiPrice is a string while the other prices are doubles; it is kept exactly as
             * received.
             */
            private String multiPrice;
            /** 佣金 */
            private double goodsCommisson;

            public int getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getSubName() {
                return subName;
            }

            public String getGoodsImage() {
                return goodsImage;
            }

            public String getGoodsUrl() {
                return goodsUrl;
            }

            public double getGoodsPrice() {
                return goodsPrice;
            }

            public double getMarketPrice() {
                return marketPrice;
            }

            public String getMultiPrice() {
                return multiPrice;
            }

            public double getGoodsCommisson() {
                return goodsCommisson;
            }
        }
    }
}
