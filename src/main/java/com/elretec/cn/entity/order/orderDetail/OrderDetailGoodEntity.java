/*
 * Holds one goods line of an order detail, which can travel as Serializable or as Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order: three
 * ints, five strings, an int, then a string. spec is neither written nor read, so an object
 * rebuilt from a Parcel always has a null spec.
 */
package com.elretec.cn.entity.order.orderDetail;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 订单详情里的一件商品；评论页以 Parcelable 列表接收（spec 只用于再次购买，不随 Parcel 传递）
 */
public class OrderDetailGoodEntity implements Serializable, Parcelable {
    private int rec_id;
    private int order_id;
    private int goods_id;
    private String spec_id;
    private String goods_name;
    private String goods_image;
    private String specification;
    private String price;
    private int quantity;
    /** 0 未评价 */
    private String evaluation;
    private SpecBean spec;

    public int getRec_id() {
        return rec_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getGoods_id() {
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

    public String getEvaluation() {
        return evaluation;
    }

    public SpecBean getSpec() {
        return spec;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel exactly. Swapping any two writes would shift
        // every later read onto the wrong field.
        dest.writeInt(rec_id);
        dest.writeInt(order_id);
        dest.writeInt(goods_id);
        dest.writeString(spec_id);
        dest.writeString(goods_name);
        dest.writeString(goods_image);
        dest.writeString(specification);
        dest.writeString(price);
        dest.writeInt(quantity);
        dest.writeString(evaluation);
    }

    public static final Creator<OrderDetailGoodEntity> CREATOR = new Creator<OrderDetailGoodEntity>() {
        @Override
        public OrderDetailGoodEntity createFromParcel(Parcel in) {
            // Built with the no-arg constructor and filled field by field, because the class has
            // no setters.
            OrderDetailGoodEntity entity = new OrderDetailGoodEntity();
            entity.rec_id = in.readInt();
            entity.order_id = in.readInt();
            entity.goods_id = in.readInt();
            entity.spec_id = in.readString();
            entity.goods_name = in.readString();
            entity.goods_image = in.readString();
            entity.specification = in.readString();
            entity.price = in.readString();
            entity.quantity = in.readInt();
            entity.evaluation = in.readString();
            return entity;
        }

        @Override
        public OrderDetailGoodEntity[] newArray(int size) {
            // Parcel uses this when it reads arrays of this type.
            return new OrderDetailGoodEntity[size];
        }
    };
}
