/*
 * Wraps one product image address, read through its getter.
 */
package com.elretec.cn.entity.googds.gooddetail;

import java.io.Serializable;

/** 商品图片 */
public class GoodDetailImageEntity implements Serializable {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
