// Stand-in for the QQ open SDK (a service that is not rebuilt): QQ cannot be reached, so every share
// answers the listener with an error saying QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private final Handler main = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    /**
     * Ignores appId, which the QQ SDK uses for the app.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void story(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    private void notInstalled(final IUiListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError("未安装QQ"));
            }
        });
    }
}
