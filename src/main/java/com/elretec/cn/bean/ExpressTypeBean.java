/*
 * Response model for shipping. The wrapper holds a count, the total fee as a string and one entry
 * per store, and each store lists its shipping options and the default images of its goods.
 * setSelected on a shipping option is the only setter, so it is the one field a screen can change
 * after parsing.
 */
package com.elretec.cn.bean;

import java.io.Serializable;
import java.util.List;

/** 运费：各店铺的配送方式和商品 */
public class ExpressTypeBean implements Serializable {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private int num;
        /**
         * total_fee is a string, so it needs parsing before any sum.
         */
        private String total_fee;
        private List<DataBean> data;

        public int getNum() {
            return num;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public List<DataBean> getData() {
            return data;
        }

        /** 一个店铺 */
        public static class DataBean implements Serializable {
            private String store_name;
            private List<ShippingsBean> shippings;
            private List<GoodsBean> goods;

            public String getStore_name() {
                return store_name;
            }

            public List<ShippingsBean> getShippings() {
                return shippings;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            /** 配送方式 */
            public static class ShippingsBean implements Serializable {
                private int shipping_id;
                private String shipping_name;
                private String store_id;
                /**
                 * first_price is a string like total_fee, while shipping_id is an int and store_id
                 * a string; compare each field using its own type.
                 */
                private String first_price;
                /** 1 为选中 */
                private int selected;

                public int getShipping_id() {
                    return shipping_id;
                }

                public String getShipping_name() {
                    return shipping_name;
                }

                public String getStore_id() {
                    return store_id;
                }

                public String getFirst_price() {
                    return first_price;
                }

                public int getSelected() {
                    return selected;
                }

                /**
                 * Setting 1 on one option does not clear the others. A caller picking a new option
                 * must reset the rest of that store's list itself to keep a single selection.
                 */
                public void setSelected(int selected) {
                    this.selected = selected;
                }
            }

            /**
             * Only the default image is modeled, enough for one thumbnail per item.
             */
            public static class GoodsBean implements Serializable {
                private String default_image;

                public String getDefault_image() {
                    return default_image;
                }
            }
        }
    }
}
