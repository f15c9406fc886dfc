/*
 * Serializable bean describing one shipping method of a store: ids, name, description, first and
 * step prices, cash-on-delivery regions and their price, an enabled flag and a sort key. Every
 * field is exposed through a snake_case getter and setter pair, and toString prints all ten fields
 * in declaration order.
 */
package com.elretec.cn.entity.express;

import java.io.Serializable;

public class ExpressDeliveryEntity implements Serializable
{

    private static final long serialVersionUID = -5722142022912088362L;
    /**
     * shipping_id
     */
    private int shipping_id;
    /**
     * store_id
     */
    private int store_id;
    /**
     * shipping_name
     */
    private String shipping_name;
    /**
     * shipping_desc
     */
    private String shipping_desc;
    /**
     * first_price
     */
    private String first_price;
    /**
     * step_price
     */
    private String step_price;
    /**
     * cod_regions
     */
    private String cod_regions;
    /**
     * enabled
     */
    private int enabled;
    /**
     * sort_order
     */
    private String sort_order;
    /**
     * cod_regions_price
     */
    private String cod_regions_price;

    /**
     * An int field, so this returns 0 when the id was never set, which cannot be told apart from a
     * real id of 0.
     */
    public int getShipping_id()
    {
        return shipping_id;
    }

    public void setShipping_id(int shipping_id)
    {
        this.shipping_id = shipping_id;
    }

    public int getStore_id()
    {
        return store_id;
    }

    public void setStore_id(int store_id)
    {
        this.store_id = store_id;
    }

    public String getShipping_name()
    {
        return shipping_name;
    }

    public void setShipping_name(String shipping_name)
    {
        this.shipping_name = shipping_name;
    }

    public String getShipping_desc()
    {
        return shipping_desc;
    }

    public void setShipping_desc(String shipping_desc)
    {
        this.shipping_desc = shipping_desc;
    }

    /**
     * Prices are kept as the text that was set, so any arithmetic needs parsing first; a null or
     * non-numeric value is passed through here unchanged.
     */
    public String getFirst_price()
    {
        return first_price;
    }

    public void setFirst_price(String first_price)
    {
        this.first_price = first_price;
    }

    public String getStep_price()
    {
        return step_price;
    }

    public void setStep_price(String step_price)
    {
        this.step_price = step_price;
    }

    /**
     * The regions come as one String; this class neither splits nor validates it.
     */
    public String getCod_regions()
    {
        return cod_regions;
    }

    public void setCod_regions(String cod_regions)
    {
        this.cod_regions = cod_regions;
    }

    /**
     * Returned as a raw int rather than a boolean; the class stores whatever number was set and
     * gives no value a special meaning.
     */
    public int getEnabled()
    {
        return enabled;
    }

    public void setEnabled(int enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Held as a String, so string comparison orders "10" before "9"; parse it first if a numeric
     * order is wanted.
     */
    public String getSort_order()
    {
        return sort_order;
    }

    public void setSort_order(String sort_order)
    {
        this.sort_order = sort_order;
    }

    public String getCod_regions_price()
    {
        return cod_regions_price;
    }

    public void setCod_regions_price(String cod_regions_price)
    {
        this.cod_regions_price = cod_regions_price;
    }

    @Override
    public String toString()
    {
        // String fields are wrapped in single quotes and int fields are not; a null shipping_name
        // prints as shipping_name='null', because string concatenation turns null into the text
        // null.
        return "ExpressDeliveryEntity{" +
                "shipping_id=" + shipping_id +
                ", store_id=" + store_id +
                ", shipping_name='" + shipping_name + '\'' +
                ", shipping_desc='" + shipping_desc + '\'' +
                ", first_price='" + first_price + '\'' +
                ", step_price='" + step_price + '\'' +
                ", cod_regions='" + cod_regions + '\'' +
                ", enabled=" + enabled +
                ", sort_order='" + sort_order + '\'' +
                ", cod_regions_price='" + cod_regions_price + '\'' +
                '}';
    }
}
