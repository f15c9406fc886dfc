/*
 * Write-only request body for refunding a single goods item.
 */
package com.elretec.cn.entity.order.refunds;

/** 单件商品退款的请求 */
public class SingleItemrefundsRequestModel {
    private String refund_reason;
    /**
     * A float cannot hold every cent value exactly; 0.1f is stored as about 0.100000001.
     */
    private float refund_goods_fee;
    private String refund_desc;
    private String pic_url;

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public void setRefund_goods_fee(float refund_goods_fee) {
        this.refund_goods_fee = refund_goods_fee;
    }

    public void setRefund_desc(String refund_desc) {
        this.refund_desc = refund_desc;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
