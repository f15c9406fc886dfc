/*
 * Loads a path relative to a fixed image host into an ImageView through Glide and center-crops the
 * image. The first overload also shows a drawable if loading fails.
 */
package com.elretec.cn.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {
    public static void setImage(Context context, String pic_url, @DrawableRes int resourceid, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        requestOptions.error(resourceid);
        Glide.with(context).load("http://www.images-host.example/" + pic_url).apply(requestOptions).into(imageView);
    }

    /**
     * No error drawable is set here, so a failed load is left to Glide's default failure handling.
     */
    public static void setImage(Context context, String pic_url, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        Glide.with(context).load("http://www.images-host.example/" + pic_url).apply(requestOptions)
                .into(imageView);
    }

}
