// Stand-in for the Weibo SDK (a service that is not rebuilt): Weibo cannot be reached, so a share
// fails at once, told to the activity (when it is the callback) or to doResultIntent's callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public void registerApp() {
    }

    /**
     * Fails at once; the Weibo SDK instead hands the post to Weibo.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof WbShareCallback) {
            fail((WbShareCallback) activity);
        }
    }

    /** No Weibo answer ever comes back, so whatever intent arrives counts as a failed share. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        fail(callback);
    }

    private void fail(final WbShareCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onWbShareFail();
            }
        });
    }
}
