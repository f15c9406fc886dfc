/*
 * Models a cart grouped by store. An outer list holds store groups, each with a store name and its
 * own item list. Each item is a ShopCarDataEntity plus a store_id.
 */
package com.elretec.cn.bean;

import com.elretec.cn.entity.shopcar.ShopCarDataEntity;

import java.io.Serializable;
import java.util.List;

/** 购物车：按店铺分组 */
public class ShopListBean implements Serializable {
    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    /** 一个店铺 */
    public static class DataBeanX implements Serializable {
        private String store_name;
        private List<DataBean> data;

        public String getStore_name() {
            return store_name;
        }

        public List<DataBean> getData() {
            return data;
        }

        /** 购物车里的一件商品，加上所属店铺 */
        public static class DataBean extends ShopCarDataEntity {
            /**
             * Lets a single item be tied back to its store without the enclosing group, which only
             * carries store_name.
             */
            private String store_id;

            public String getStore_id() {
                return store_id;
            }
        }
    }
}
