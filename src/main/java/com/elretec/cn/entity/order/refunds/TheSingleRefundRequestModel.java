/*
 * Write-only request body for refunding a whole order. It has the same shape as the single-item
 * request, except that the amount is named total_fee.
 */
package com.elretec.cn.entity.order.refunds;

/** 整单退款的请求 */
public class TheSingleRefundRequestModel {
    private String refund_reason;
    /**
     * A float keeps 24 bits of precision, so amounts of about 131072 or more cannot represent
     * every cent.
     */
    private float total_fee;
    private String refund_desc;
    private String pic_url;

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public void setTotal_fee(float total_fee) {
        this.total_fee = total_fee;
    }

    public void setRefund_desc(String refund_desc) {
        this.refund_desc = refund_desc;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
