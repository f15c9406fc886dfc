/*
 * Glide bitmap transformation that scales an image to the requested width, keeps its aspect ratio
 * and ignores the requested height. The output bitmap comes from Glide's pool. A constant ID feeds
 * the disk-cache key, equals and hashCode, so all instances count as one transformation.
 */
package com.elretec.cn.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide 变换：把图片缩放到目标宽度，高度按原比例
 */
public class BitmapFixedWidthTransform extends BitmapTransformation {
    private static final String ID = "com.elretec.cn.customviews.BitmapFixedWidthTransform";

    public BitmapFixedWidthTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Returns the input unchanged when it already has the target width, and for zero width,
        // which would otherwise divide by zero.
        if (toTransform.getWidth() == outWidth || toTransform.getWidth() == 0) {
            return toTransform;
        }
        float scale = (float) outWidth / toTransform.getWidth();
        // Example: a 400x300 image with outWidth 800 gives scale 2.0 and height 600; the floor of
        // 1 keeps very flat images valid.
        int height = Math.max(1, Math.round(toTransform.getHeight() * scale));
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(outWidth, height, config);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        new Canvas(result).drawBitmap(toTransform, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapFixedWidthTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
