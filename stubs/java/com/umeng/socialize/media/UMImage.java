// Stand-in for the UMeng share SDK (a service that is not rebuilt): an image to share, from a
// resource, a URL, a file or a bitmap; it is only held, since nothing is sent.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    private final Object source;

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    @Override
    public String toString() {
        return String.valueOf(source);
    }
}
