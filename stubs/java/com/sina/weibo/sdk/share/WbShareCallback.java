// Stand-in for the Weibo SDK (a service that is not rebuilt): the outcome of one Weibo share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
