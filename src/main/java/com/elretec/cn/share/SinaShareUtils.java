/*
 * Starts Weibo shares by launching SinaShareActivity with the content in its intent, and passes
 * the activity's result on to a registered ShareListener. A single instance is created on first
 * use and shared, so the activity reaches the same listener the caller set.
 */
package com.elretec.cn.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * 新浪微博分享
 */

public class SinaShareUtils {

    private Activity activity;

    private ShareListener shareListener;

    private Context context;

    public static SinaShareUtils sinaShareUtils;

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Only the first caller's context is stored, and it is later used to start the share activity.
     */
    public static synchronized SinaShareUtils getSinaShareUtils(Context context) {
        if (sinaShareUtils == null) {
            sinaShareUtils = new SinaShareUtils(context);
        }
        return sinaShareUtils;
    }

    //私有化
    private SinaShareUtils(Context context) {
        this.context = context;
    }


    /**
     * Every argument is written, even when null, under the keys SinaShareActivity reads in
     * onCreate; the bitmap travels as a parcelable extra.
     */
    public void share(String title, String toUrl, Bitmap bitmap, String summary, boolean isShareClient) {
        Intent intent = new Intent(context, SinaShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("toUrl", toUrl);
        bundle.putString("summary", summary);
        bundle.putParcelable("bitmap", bitmap);
        bundle.putBoolean("isShareClient", isShareClient);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Does nothing when no listener has been set, so in that case results from the activity are
     * dropped.
     */
    public void sinaShareResult(String stateId, String message) {
        if (shareListener != null) {
            shareListener.shareToWxState(stateId, message);
        }
    }


    public void shareToSina() {
        WeiboMultiMessage weiboMssageWeiBo = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = "";
        ImageObject imageObject = new ImageObject();
        weiboMssageWeiBo.textObject = textObject;
    }
}
