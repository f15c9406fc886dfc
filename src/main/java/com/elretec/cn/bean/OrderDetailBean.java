/*
 * Response model for one order. data carries ids, status codes, seller and payment names, the
 * tracking number, times, money fields as strings, the extm block, the address, the store and the
 * ordered items, while meta carries the goods with refund requests. The item type here is also the
 * base of OrderListBean's item type, so a field change reaches both models. The refund goods type
 * adds nothing to OrderDetailMetaReundGoodsEntity.
 */
package com.elretec.cn.bean;

import com.elretec.cn.entity.address.UserAddressListEntity;
import com.elretec.cn.entity.order.orderDetail.OrderDetailData;
import com.elretec.cn.entity.order.orderDetail.OrderDetailMetaReundGoodsEntity;

import java.io.Serializable;
import java.util.List;

/** 订单详情 */
public class OrderDetailBean implements Serializable {
    private DataBean data;
    private MetaBean meta;

    public DataBean getData() {
        return data;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public static class DataBean implements Serializable {
        private int order_id;
        private String order_sn;
        /** 0 已取消，11 待付款，20 待发货，30 待收货，40 已完成 */
        private String status;
        /** 0 未评，1 已评 */
        private String evaluation_status;
        private String seller_name;
        private String payment_name;
        /** 快递单号 */
        private String invoice_no;
        /** 下单时间（秒） */
        private String add_time;
        /** 待付款的剩余秒数 */
        private long sub_time;
        /**
         * Money values are strings, for example "12.50", and need parsing before any arithmetic.
         */
        private String goods_amount;
        private String discount;
        private String shipping_fee;
        private String order_amount;
        /**
         * extm reuses OrderDetailData.ExtmBean, so both order-detail models share that type.
         */
        private OrderDetailData.ExtmBean extm;
        private UserAddressListEntity address;
        private StoreBean store;
        private List<OgsBean> ogs;

        public int getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getStatus() {
            return status;
        }

        public String getEvaluation_status() {
            return evaluation_status;
        }

        public String getSeller_name() {
            return seller_name;
        }

        public String getPayment_name() {
            return payment_name;
        }

        public String getInvoice_no() {
            return invoice_no;
        }

        public String getAdd_time() {
            return add_time;
        }

        public long getSub_time() {
            return sub_time;
        }

        public String getGoods_amount() {
            return goods_amount;
        }

        public String getDiscount() {
            return discount;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public OrderDetailData.ExtmBean getExtm() {
            return extm;
        }

        public UserAddressListEntity getAddress() {
            return address;
        }

        public StoreBean getStore() {
            return store;
        }

        public List<OgsBean> getOgs() {
            return ogs;
        }

        /** 订单里的一件商品 */
        public static class OgsBean implements Serializable {
            private int order_id;
            /**
             * rec_id is an int here but a string in EvalulistBean.DataBean, so matching the two
             * needs a conversion.
             */
            private int rec_id;
            private String goods_id;
            private String spec_id;
            private String goods_name;
            private String goods_image;
            private String specification;
            private String price;
            /**
             * quantity is an int here, unlike EvalulistBean, where it is a string.
             */
            private int quantity;

            public int getOrder_id() {
                return order_id;
            }

            public int getRec_id() {
                return rec_id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getSpec_id() {
                return spec_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public String getSpecification() {
                return specification;
            }

            public String getPrice() {
                return price;
            }

            public int getQuantity() {
                return quantity;
            }
        }
    }

    /**
     * Refund state sits in meta beside data, so a caller matches refund entries to items
     * separately rather than reading it from each item.
     */
    public static class MetaBean implements Serializable {
        private List<RefundGoodsBean> refund_goods;

        public List<RefundGoodsBean> getRefund_goods() {
            return refund_goods;
        }

        /** 申请了退款的商品 */
        public static class RefundGoodsBean extends OrderDetailMetaReundGoodsEntity {
        }
    }
}
