/*
 * Serializable flat record of one refund entry, with twenty-one String fields and one int,
 * refund_id. It has getters, setters and a toString, and no logic or validation, so any value,
 * including null, is stored as given. Every fee, price, id, time and status value is kept as text,
 * so callers must parse these fields before comparing or doing arithmetic.
 */
package com.elretec.cn.entity.order.orderDetail;

import java.io.Serializable;

public class OrderDetailMetaReundGoodsEntity implements Serializable {

    /**
     * Serialization compares this id and records fields by name, so renaming any of these
     * snake_case fields breaks reading instances stored earlier.
     */
    private static final long serialVersionUID = 5467205576109566112L;
    /**
     * Fee fields are plain strings: "12.50" stays text here, and adding two fees needs parsing
     * such as new BigDecimal in the caller.
     */
    private String refund_goods_fee;
    /**
     * created and end_time are stored unparsed, so ordering them by time depends on the caller.
     */
    private String created;
    private String end_time;
    /**
     * The only numeric field, so it reads as 0 when never set, while every String field reads as
     * null.
     */
    private int refund_id;
    private String refund_sn;
    /**
     * status, shipped and is_shipped are free-form strings that this class never checks against
     * any fixed set of values.
     */
    private String status;
    private String shipped;
    private String shipping_fee;
    private String seller_id;
    private String refund_s_charge;
    private String refund_desc;
    private String buyer_id;
    private String ask_customer;
    private String goods_fee;
    private String order_id;
    /**
     * spec_id is a String here, so matching it against an int id such as SpecBean's needs a
     * conversion.
     */
    private String spec_id;
    private String refund_shipping_fee;
    private String total_fee;
    private String goods_price;
    private String goods_id;
    private String refund_reason;
    private String is_shipped;

    public String getRefund_goods_fee() {
        return refund_goods_fee;
    }

    public void setRefund_goods_fee(String refund_goods_fee) {
        this.refund_goods_fee = refund_goods_fee;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Returns the primitive id directly; there is no way to tell an unset id from an explicit 0.
     */
    public int getRefund_id() {
        return refund_id;
    }

    public void setRefund_id(int refund_id) {
        this.refund_id = refund_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShipped() {
        return shipped;
    }

    public void setShipped(String shipped) {
        this.shipped = shipped;
    }

    public String getRefund_s_charge() {
        return refund_s_charge;
    }

    public void setRefund_s_charge(String refund_s_charge) {
        this.refund_s_charge = refund_s_charge;
    }

    public String getRefund_desc() {
        return refund_desc;
    }

    public void setRefund_desc(String refund_desc) {
        this.refund_desc = refund_desc;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getAsk_customer() {
        return ask_customer;
    }

    public void setAsk_customer(String ask_customer) {
        this.ask_customer = ask_customer;
    }

    public String getGoods_fee() {
        return goods_fee;
    }

    public void setGoods_fee(String goods_fee) {
        this.goods_fee = goods_fee;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public String getRefund_sn() {
        return refund_sn;
    }

    public void setRefund_sn(String refund_sn) {
        this.refund_sn = refund_sn;
    }

    public String getRefund_shipping_fee() {
        return refund_shipping_fee;
    }

    public void setRefund_shipping_fee(String refund_shipping_fee) {
        this.refund_shipping_fee = refund_shipping_fee;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * Returns the raw end_time text exactly as it was set.
     */
    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public String getIs_shipped() {
        return is_shipped;
    }

    public void setIs_shipped(String is_shipped) {
        this.is_shipped = is_shipped;
    }

    /**
     * Prints all 22 fields in getter order rather than declaration order. Strings are
     * single-quoted and refund_id is not, so an unset record shows refund_goods_fee='null' and
     * refund_id=0.
     */
    @Override
    public String toString() {
        return "OrderDetailMetaReundGoodsEntity{" +
                "refund_goods_fee='" + refund_goods_fee + '\'' +
                ", created='" + created + '\'' +
                ", refund_id=" + refund_id +
                ", status='" + status + '\'' +
                ", shipped='" + shipped + '\'' +
                ", refund_s_charge='" + refund_s_charge + '\'' +
                ", refund_desc='" + refund_desc + '\'' +
                ", buyer_id='" + buyer_id + '\'' +
                ", ask_customer='" + ask_customer + '\'' +
                ", goods_fee='" + goods_fee + '\'' +
                ", order_id='" + order_id + '\'' +
                ", spec_id='" + spec_id + '\'' +
                ", refund_sn='" + refund_sn + '\'' +
                ", refund_shipping_fee='" + refund_shipping_fee + '\'' +
                ", total_fee='" + total_fee + '\'' +
                ", shipping_fee='" + shipping_fee + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", end_time='" + end_time + '\'' +
                ", seller_id='" + seller_id + '\'' +
                ", refund_reason='" + refund_reason + '\'' +
                ", is_shipped='" + is_shipped + '\'' +
                '}';
    }
}
