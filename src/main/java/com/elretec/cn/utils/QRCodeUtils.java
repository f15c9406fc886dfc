/*
 * Builds a square QR code Bitmap for a text, with an optional logo drawn in its middle. ZXing
 * encodes the content into a matrix at the target pixel size, which is copied into black and white
 * pixels before the logo is painted on top.
 */
package com.elretec.cn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片，中间放 logo
 */
public class QRCodeUtils {

    /**
     * @param type 1：分享面板里的大图（200dp），2：商品海报上的小图（100dp）
     * @return 二维码图片，内容为空或生成失败时为 null
     */
    public static Bitmap createQRImage(Context context, String content, Bitmap logo, int type) {
        // Any type other than 1 gets 100 dp; at density 3 that is 300 px, against 600 px for type
        // 1.
        int size = DensityUtil.dip2px(context, type == 1 ? 200 : 100);
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of one module keeps the quiet zone around the code narrow.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // Empty content makes ZXing throw, which ends here as null.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (Exception e) {
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are row-major, so index y*size+x is column x of row y.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            //logo 占二维码边长的 1/5，纠错级别 H 能容下
            int logoSize = size / 5;
            // At 600 px the logo square is 120 px, from 240 to 360 on both axes; drawBitmap scales
            // the logo to fill it.
            int left = (size - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        }
        return bitmap;
    }
}
