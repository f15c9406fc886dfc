// Stand-in for the Weibo SDK (a service that is not rebuilt): a Weibo post of text and image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
