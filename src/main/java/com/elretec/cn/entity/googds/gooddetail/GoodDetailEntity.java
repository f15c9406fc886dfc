/*
 * Holds one goods detail record as plain mutable fields: ids, flags, texts and prices, three child
 * lists for specs, images and spec names, and a StoreBean. Every method other than toString reads
 * or writes one field, with no checks, conversion or copying. A caller fills an instance field by
 * field and reads it back the same way. GoodDetailModel wraps one instance in its data field.
 * Being Serializable lets the whole object graph be written out, which needs every non-null nested
 * object and list to be serializable as well.
 */
package com.elretec.cn.entity.googds.gooddetail;

import com.elretec.cn.bean.StoreBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情entity
 *
 */
public class GoodDetailEntity implements Serializable {
    /**
     * Java serialization compares this id on read, so changing it makes instances written before
     * the change fail with InvalidClassException; keep it while the field set stays compatible.
     */
    private static final long serialVersionUID = 4985943998795696728L;
    /**
     * Ints default to 0 until set, so a never-filled entity reports 0 here, and the class itself
     * cannot tell that apart from a real id.
     */
    private int goods_id;//商品id
    private int store_id;//商铺id
    /**
     * Kept as a free string; nothing here limits it to the two values named, so callers comparing
     * it should expect other text or null.
     */
    private String type ; //类型 normal=普通 presell=预售
    private String goods_name ; //粮食名称
    private String goods_subname ; //粮食副标题
    private String description ; //信息点
    private String description1 ; //面评
    private int cate_id; //商品类目id
    private String cate_name ; //商品类目
    private String brand ; //品牌
    /**
     * Nothing ties this count to the spec list, so the two are not kept in step; each must be set
     * on its own.
     */
    private int spec_qty ; //商品规格数 0表示单一规格 1表示多规格
    /**
     * if_show, closed and if_open are independent ints with no checks; a caller deciding whether
     * the goods may be shown or sold has to combine them itself.
     */
    private int if_show ; //前台显示可见 0否 1是
    private int closed ; //是否禁止该商品参与交易
    private int if_open ; //该商品是否被允许开放销售
    /**
     * Only text; nothing here clears it when closed is set back to 0.
     */
    private String close_reason ; //关闭此商品的理由(被管理员关闭)
    /**
     * Both time fields are plain ints, so they hold whatever whole number is set, with no unit
     * conversion, and nothing past Integer.MAX_VALUE fits.
     */
    private int add_time ; //添加时间
    private int  last_update ; //最后更新时间
    /**
     * Nothing here links this value to an entry in spec; a caller looking up the default spec has
     * to search the list itself.
     */
    private int default_spec ; //默认显示的产品ID
    private String default_image ; //商品的默认缩略图
    private int recommended ; //是否被推荐
    /**
     * The four level fields sit beside cate_id as separate ints, and nothing here keeps them
     * consistent with each other or with cate_name.
     */
    private int cate_id_1 ; //一级分类
    private int cate_id_2 ; //二级分类
    private int cate_id_3 ; //三级分类
    private int cate_id_4 ; //四级分类
    /**
     * Prices are strings, so they come back exactly as set with no rounding or formatting; any
     * arithmetic needs a parse first, and that parse fails on null or non-numeric text.
     */
    private String price ; //商品的默认价格
    private String market_price ; //商品的市场价
    private String tags ; //预留字段
    /**
     * No bounds check, so a negative or oversized value is stored as given.
     */
    private int integral_max_exchange ; //最大可抵积分
    private int mall_recommended ; //积分商品推荐默认是0
    private int mall_sort_order ; //积分商品排序
    private int recommend ; //是否开启店家推荐
    /**
     * Like the prices, these numeric-looking values are strings and keep whatever text or units
     * they were set with.
     */
    private String goods_mindec ; //免租期（天）
    private String goods_report ; //检测报告
    private String goods_volume ; //体积
    private String goods_weight ; //重量
    private int recommend1 ; //智农首页推荐位标识位
    private int recommend2 ; //智农分销首页推荐位
    private String erp_code ; //成品ERP编码
    private int type_recmd ; //活动标识
    /**
     * The three lists are null until set, and each getter returns the same list object that was
     * passed in, so adding to or removing from it changes this entity.
     */
    private List<GoodDetailSpecEntity> spec; // 商品规格集合
    private List<GoodDetailImageEntity> images; // 商品图片
    private List<GoodDetailSpecNameEntity> spec_names; // 商品规格名称
    /**
     * Stored apart from price; nothing here derives one from the other.
     */
    private String multi_price ;      //多价格
    /**
     * Null until setStore is called; serializing the entity with a non-null store needs StoreBean
     * to be serializable.
     */
    private StoreBean store ;       //商家店铺

    public StoreBean getStore() {
        return store;
    }

    public void setStore(StoreBean store) {
        this.store = store;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    /**
     * Declared after its accessors, which Java allows since field order does not affect methods;
     * like multi_price and store it is not printed by toString.
     */
    private String quality;


    public String getMulti_price() {
        return multi_price;
    }

    public void setMulti_price(String multi_price) {
        this.multi_price = multi_price;
    }

    public List<GoodDetailSpecNameEntity> getSpec_names() {
        return spec_names;
    }

    public void setSpec_names(List<GoodDetailSpecNameEntity> spec_names) {
        this.spec_names = spec_names;
    }

    public List<GoodDetailSpecEntity> getSpec() {
        return spec;
    }

    public void setSpec(List<GoodDetailSpecEntity> spec) {
        this.spec = spec;
    }

    public List<GoodDetailImageEntity> getImages() {
        return images;
    }

    public void setImages(List<GoodDetailImageEntity> images) {
        this.images = images;
    }


    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_subname() {
        return goods_subname;
    }

    public void setGoods_subname(String goods_subname) {
        this.goods_subname = goods_subname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public int getCate_id() {
        return cate_id;
    }

    public void setCate_id(int cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getSpec_qty() {
        return spec_qty;
    }

    public void setSpec_qty(int spec_qty) {
        this.spec_qty = spec_qty;
    }

    public int getIf_show() {
        return if_show;
    }

    public void setIf_show(int if_show) {
        this.if_show = if_show;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public int getIf_open() {
        return if_open;
    }

    public void setIf_open(int if_open) {
        this.if_open = if_open;
    }

    public String getClose_reason() {
        return close_reason;
    }

    public void setClose_reason(String close_reason) {
        this.close_reason = close_reason;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public int getLast_update() {
        return last_update;
    }

    public void setLast_update(int last_update) {
        this.last_update = last_update;
    }

    public int getDefault_spec() {
        return default_spec;
    }

    public void setDefault_spec(int default_spec) {
        this.default_spec = default_spec;
    }

    public String getDefault_image() {
        return default_image;
    }

    public void setDefault_image(String default_image) {
        this.default_image = default_image;
    }

    public int getRecommended() {
        return recommended;
    }

    public void setRecommended(int recommended) {
        this.recommended = recommended;
    }

    public int getCate_id_1() {
        return cate_id_1;
    }

    public void setCate_id_1(int cate_id_1) {
        this.cate_id_1 = cate_id_1;
    }

    public int getCate_id_2() {
        return cate_id_2;
    }

    public void setCate_id_2(int cate_id_2) {
        this.cate_id_2 = cate_id_2;
    }

    public int getCate_id_3() {
        return cate_id_3;
    }

    public void setCate_id_3(int cate_id_3) {
        this.cate_id_3 = cate_id_3;
    }

    public int getCate_id_4() {
        return cate_id_4;
    }

    public void setCate_id_4(int cate_id_4) {
        this.cate_id_4 = cate_id_4;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getIntegral_max_exchange() {
        return integral_max_exchange;
    }

    public void setIntegral_max_exchange(int integral_max_exchange) {
        this.integral_max_exchange = integral_max_exchange;
    }

    public int getMall_recommended() {
        return mall_recommended;
    }

    public void setMall_recommended(int mall_recommended) {
        this.mall_recommended = mall_recommended;
    }

    public int getMall_sort_order() {
        return mall_sort_order;
    }

    public void setMall_sort_order(int mall_sort_order) {
        this.mall_sort_order = mall_sort_order;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getGoods_mindec() {
        return goods_mindec;
    }

    public void setGoods_mindec(String goods_mindec) {
        this.goods_mindec = goods_mindec;
    }

    public String getGoods_report() {
        return goods_report;
    }

    public void setGoods_report(String goods_report) {
        this.goods_report = goods_report;
    }

    public String getGoods_volume() {
        return goods_volume;
    }

    public void setGoods_volume(String goods_volume) {
        this.goods_volume = goods_volume;
    }

    public String getGoods_weight() {
        return goods_weight;
    }

    public void setGoods_weight(String goods_weight) {
        this.goods_weight = goods_weight;
    }

    public int getRecommend1() {
        return recommend1;
    }

    public void setRecommend1(int recommend1) {
        this.recommend1 = recommend1;
    }

    public int getRecommend2() {
        return recommend2;
    }

    public void setRecommend2(int recommend2) {
        this.recommend2 = recommend2;
    }

    public String getErp_code() {
        return erp_code;
    }

    public void setErp_code(String erp_code) {
        this.erp_code = erp_code;
    }

    public int getType_recmd() {
        return type_recmd;
    }

    public void setType_recmd(int type_recmd) {
        this.type_recmd = type_recmd;
    }

    /**
     * Builds one line from the scalar fields and the three lists in declaration order, wrapping
     * string values in single quotes, so a null string prints as 'null'. The lists print through
     * their own toString, which depends on the element classes. multi_price, store and quality are
     * not included.
     */
    @Override
    public String toString() {
        return "GoodDetailEntity{" +
                "goods_id=" + goods_id +
                ", store_id=" + store_id +
                ", type='" + type + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_subname='" + goods_subname + '\'' +
                ", description='" + description + '\'' +
                ", description1='" + description1 + '\'' +
                ", cate_id=" + cate_id +
                ", cate_name='" + cate_name + '\'' +
                ", brand='" + brand + '\'' +
                ", spec_qty=" + spec_qty +
                ", if_show=" + if_show +
                ", closed=" + closed +
                ", if_open=" + if_open +
                ", close_reason='" + close_reason + '\'' +
                ", add_time=" + add_time +
                ", last_update=" + last_update +
                ", default_spec=" + default_spec +
                ", default_image='" + default_image + '\'' +
                ", recommended=" + recommended +
                ", cate_id_1=" + cate_id_1 +
                ", cate_id_2=" + cate_id_2 +
                ", cate_id_3=" + cate_id_3 +
                ", cate_id_4=" + cate_id_4 +
                ", price='" + price + '\'' +
                ", market_price='" + market_price + '\'' +
                ", tags='" + tags + '\'' +
                ", integral_max_exchange=" + integral_max_exchange +
                ", mall_recommended=" + mall_recommended +
                ", mall_sort_order=" + mall_sort_order +
                ", recommend=" + recommend +
                ", goods_mindec='" + goods_mindec + '\'' +
                ", goods_report='" + goods_report + '\'' +
                ", goods_volume='" + goods_volume + '\'' +
                ", goods_weight='" + goods_weight + '\'' +
                ", recommend1=" + recommend1 +
                ", recommend2=" + recommend2 +
                ", erp_code='" + erp_code + '\'' +
                ", type_recmd=" + type_recmd +
                ", spec=" + spec +
                ", images=" + images +
                ", spec_names=" + spec_names +
                '}';
    }
}
