/*
 * Holds a search response nested three levels deep: data, then result_list, then each entry's
 * doc_meta with the goods fields. A goods name is read as
 * getData().getResult_list().get(i).getDoc_meta().getGoodsName(), and any level is null if absent
 * from the response. All classes are read-only and Serializable.
 */
package com.elretec.cn.model.entity;

import java.io.Serializable;
import java.util.List;

/** 搜索结果 */
public class SearchModel implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Holds the total count and the list of results.
     */
    public static class DataBean implements Serializable {
        /** 结果总数 */
        private int display_num;
        private List<ResultListBean> result_list;

        public int getDisplay_num() {
            return display_num;
        }

        public List<ResultListBean> getResult_list() {
            return result_list;
        }

        /**
         * One search hit, which wraps its goods data in doc_meta.
         */
        public static class ResultListBean implements Serializable {
            private DocMetaBean doc_meta;

            public DocMetaBean getDoc_meta() {
                return doc_meta;
            }

            /** 一件商品 */
            public static class DocMetaBean implements Serializable {
                /**
                 * These fields use camelCase names such as goodsId and goodsImage, except
                 * multi_price, unlike the snake_case fields of the other goods entities.
                 */
                private int goodsId;
                private String goodsName;
                private String goodsImage;
                private String price;
                private String mprice;
                private String multi_price;
                private String quality;

                public int getGoodsId() {
                    return goodsId;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public String getGoodsImage() {
                    return goodsImage;
                }

                public String getPrice() {
                    return price;
                }

                public String getMprice() {
                    return mprice;
                }

                public String getMulti_price() {
                    return multi_price;
                }

                public String getQuality() {
                    return quality;
                }
            }
        }
    }
}
