/*
 * Reads share parameters from its launch intent, builds a Weibo multi-message of text plus an
 * optional image, and hands it to the Weibo share handler as soon as it is created. The result
 * comes back through onNewIntent. Each of the three callbacks reports to the shared SinaShareUtils
 * instance and then closes the activity.
 */
package com.elretec.cn.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class SinaShareActivity extends AppCompatActivity implements WbShareCallback {

    private WbShareHandler shareHandler;

    // 参数
    private String title;
    private String summary;
    private String toUrl;
    private Bitmap bitmap;
    private boolean isShareClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        // The keys must match those written by SinaShareUtils.share; getExtras returns null if the
        // intent carries no extras.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        toUrl = bundle.getString("toUrl");
        summary = bundle.getString("summary");
        isShareClient = bundle.getBoolean("isShareClient");
        bitmap = (Bitmap) bundle.getParcelable("bitmap");
        // 发送分享参数
        shendMultiMessage();
    }

    // 发送图文参数
    private void shendMultiMessage() {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        // The image object is attached only when a bitmap was passed, while the text object is
        // always attached.
        if (bitmap != null) {
            weiboMultiMessage.imageObject = getImageObj();
        }
        weiboMultiMessage.textObject = getTextObj();
        shareHandler.shareMessage(weiboMultiMessage, isShareClient);
    }

    // 创建文本消息对象
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = getSharedText();
        textObject.title = title;
        if (toUrl != null) {
            textObject.actionUrl = toUrl;
        }
        return textObject;
    }

    private String getSharedText() {
        // Example: summary "Hi" and toUrl "u" give "Hi#示例店铺# u @示例店铺"; string concatenation writes
        // a null summary or url as the word "null".
        String shareText = summary  + "#示例店铺# " + toUrl +" @示例店铺";
        return shareText;
    }

    //创建图片消息对象。
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passing this activity as the callback routes the returned result to the onWbShare
        // methods below.
        shareHandler.doResultIntent(intent, this);
    }


    @Override
    public void onWbShareSuccess() {
        // All three outcomes use the same state id, so only the message text tells success, cancel
        // and failure apart; finish then closes this screen.
        SinaShareUtils.getSinaShareUtils(SinaShareActivity.this).sinaShareResult("111111111111111", "分享成功");
        finish();
    }

    @Override
    public void onWbShareCancel() {
        SinaShareUtils.getSinaShareUtils(SinaShareActivity.this).sinaShareResult("111111111111111", "取消分享");
        finish();
    }

    @Override
    public void onWbShareFail() {
        SinaShareUtils.getSinaShareUtils(SinaShareActivity.this).sinaShareResult("111111111111111", "分享失败");
        finish();
    }
}
