/*
 * Downsamples an image file on a background thread, turns camera photos upright from their Exif
 * orientation, and hands the Bitmap back in a Handler message; it also encodes a Bitmap as Base64
 * JPEG text. densenessBitmap first reads only the bounds and picks a power-of-two sample size. It
 * then decodes, optionally rotates through readDegree and rotate, and posts the result with its
 * status.
 */
package com.elretec.cn.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片压缩与编码
 */
public class ImageUtils {
    //压缩后最长边不超过这个像素
    private static final int MAX_SIZE = 1280;

    /**
     * 子线程里按采样率压缩图片，相机拍的照片按 Exif 方向转正；
     * 结果发给 handler：op 为 densenessBitmap，status 为 SUCCESS（obj 是 Bitmap）或 FAIE
     */
    public static void densenessBitmap(final Handler handler, final String path, final boolean isCamera) {
        new Thread() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                // The sample doubles until the longer side divided by it is at most MAX_SIZE: a
                // 4000x3000 photo needs 4, since 4000/4 = 1000, while a 1280-wide one stays at 1.
                // If reading the bounds fails the sizes are -1 and the sample stays 1.
                while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                // An unreadable or non-image file gives null here, which becomes status FAIE with
                // a null obj.
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap != null && isCamera) {
                    bitmap = rotate(bitmap, readDegree(path));
                }
                // obtainMessage binds the message to this handler, so it is delivered on the
                // handler's thread rather than this worker.
                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("op", "densenessBitmap");
                bundle.putString("status", bitmap != null ? "SUCCESS" : "FAIE");
                message.obj = bitmap;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }.start();
    }

    private static int readDegree(String path) {
        try {
            // Only the three plain rotations map to degrees; mirrored orientations, a missing tag
            // and an unreadable file all give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new rotated copy with filtering on; a 90 or 270 degree turn swaps width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Bitmap 转 jpeg 后 Base64 编码
     */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // NO_WRAP keeps the Base64 text free of line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
